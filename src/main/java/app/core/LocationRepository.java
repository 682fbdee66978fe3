/*
 * Keeps a list of locations behind synchronized methods so threads see a consistent list.
 * getInstance loads the shared copy from disk on its first call, while a plain constructor gives
 * an independent list. Index getters and removal ignore out-of-range indexes instead of throwing.
 */
package app.core;

import android.content.Context;

import java.util.ArrayList;

/**
 * The saved locations, in display order; index 0 is the first page (the device location when that
 * is used). getInstance loads them from the locations file once; LocationUtils.saveLocations writes
 * them back. A plain new instance is also used as a list of search results.
 */
public final class LocationRepository {
    private static LocationRepository instance;

    public final ArrayList<WeatherData2> myManualLocations = new ArrayList<>();

    public LocationRepository() {
    }

    /**
     * The class-level lock means two first calls cannot both load the file. Later calls return the
     * same object, even when a different context is passed.
     */
    public static synchronized LocationRepository getInstance(Context context) {
        if (instance == null) {
            instance = LocationUtils.loadLocations(context);
        }
        return instance;
    }

    /**
     * Null when there is no location at that index.
     */
    public final synchronized WeatherData2 get(int index) {
        if (index < 0 || index >= myManualLocations.size()) {
            return null;
        }
        return myManualLocations.get(index);
    }

    public final WeatherData2 getLocation(int index) {
        return get(index);
    }

    public final synchronized int count() {
        return myManualLocations.size();
    }

    public final int getCount() {
        return count();
    }

    /** The saved locations the user keeps (myManualLocations). */
    public final synchronized int getManualLocationCount() {
        return myManualLocations.size();
    }

    public final synchronized void add(WeatherData2 location) {
        myManualLocations.add(location);
    }

    public final synchronized void removeLocation(int index) {
        // An out-of-range index, such as 3 in a list of 3, is ignored.
        if (index >= 0 && index < myManualLocations.size()) {
            myManualLocations.remove(index);
        }
    }

    /**
     * True when a saved location has this locationId.
     */
    public final synchronized boolean contains(String locationId) {
        for (WeatherData2 location : myManualLocations) {
            // Entries without an id never match, so contains(null) is false.
            if (location.locationId != null && location.locationId.equals(locationId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The name of the first location, "" when there is none.
     */
    public final String getLocationName() {
        // get(0) returns null on an empty list, so no size check is needed here.
        WeatherData2 first = get(0);
        return first == null || first.locationName == null ? "" : first.locationName;
    }
}
