/*
 * Keeps the device's own position in slot 0 of LocationRepository and decides when that slot must
 * be re-resolved to an address. getInstance shares one manager whose weak context most methods
 * read first, and without a live context they do nothing. updateDynamicLocation compares a new fix
 * with the fix saved in preferences and, when they differ, starts one background reverse-geocode
 * lookup. Its callback runs updateFromAddresses, which rewrites slot 0, saves the fix and name,
 * and saves all locations. setUseDeviceLocation gates that rewrite on granted permissions, and
 * setFixedLocation writes a chosen location into the same slot.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public final class DeviceLocationManager
{
    /**
     * The single shared manager, created by the first getInstance call and never cleared in this
     * class.
     */
    private static DeviceLocationManager instance;
    /**
     * Replaced on each getInstance call; methods that need a context check get() for null before
     * using it.
     */
    private WeakReference<Context> contextRef;
    /**
     * Reverse-geocode lookups in flight: raised before a launch, lowered in the lookup callback,
     * and reset to 0 when the last launch is more than 5000 ms old.
     */
    private int runningTaskCount = 0;
    /**
     * Wall-clock time of the last lookup launch in milliseconds, used only for that 5000 ms reset.
     */
    private long lastTaskTimeMillis = 0;
    /**
     * Whether slot 0 follows the device; in this class it is last set by setUseDeviceLocation,
     * which leaves it true only when permissions are granted.
     */
    public boolean useDeviceLocation;

    /**
     * Makes sure the repository holds at least one location, fills an empty saved name from
     * location 0's locationName, asks for fresh weather when location 0 has none, then re-checks
     * permissions for the device-location setting.
     */
    public DeviceLocationManager(WeakReference<Context> context) {
        contextRef = context;

        if (contextRef.get() != null) {
            Context mContext = contextRef.get();
            // check if we have at least one location
            log("[loc] creating object");
            // When a default location is added here, the weather refresh below is skipped.
            boolean addLocationDone = false;
            // Any exception from the repository here is printed and construction carries on to the
            // refresh and permission steps.
            try {
                if (LocationRepository.getInstance(mContext).count() == 0) {
                    log("[loc] no locations loaded, adding default");
                    LocationRepository.getInstance(mContext).add(new WeatherData2());
                    addLocationDone = true;
                } else {
                    if (getLastLocationName().equals("")) {
                        setLastLocationName(LocationRepository.getInstance(mContext).get(0).locationName);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!addLocationDone) {
                // Reached even when the try above threw, in which case addLocationDone is still
                // false.
                if (LocationRepository.getInstance(mContext).get(0) != null) {
                    if (LocationRepository.getInstance(mContext).get(0).weatherData == null) {
                        // read weather data
                        log("[loc] no data read, refresh");
                        WeatherUpdater.requestUpdate(mContext, null, -1, "My location", false);
                    }
                }
            }
            // retrieve last use of device location
            useDeviceLocation = ApplicationUtilities.isUsingMyLocation(mContext);
            // The stored setting only seeds the value; setUseDeviceLocation turns it back to false
            // if the permissions are not granted.
            log("[loc] follow=" + useDeviceLocation);
            setUseDeviceLocation("MyLocation.onCreate", useDeviceLocation);
        }
    }

    /**
     * The message is dropped without notice when the context is gone.
     */
    private void log(String message) {
        if (contextRef != null && contextRef.get() != null) {
            AppLogger.log(contextRef.get(), message);
        }
    }

    /**
     * One shared instance. Each call swaps in the caller's context, so later calls work with the
     * newest one. The weak reference does not keep that context alive.
     */
    public static DeviceLocationManager getInstance(Context context) {
        if (instance == null) {
            WeakReference<Context> contextRef = new WeakReference<>(context);
            instance = new DeviceLocationManager(contextRef);
        } else {
            instance.contextRef = new WeakReference<>(context);
        }
        return instance;
    }

    /**
     * Returns an empty string when there is no live context or nothing was saved, and the
     * constructor treats that as a missing name.
     */
    private String getLastLocationName() {
        String name = "";
        if (contextRef.get() != null) {
            Context mContext = contextRef.get();
            name = PrefsManager.getInstance().readString(mContext, "last_location_name", "");
        }
        return name;
    }

    // helpers
    public static boolean isNight(int locationID, Context context) {
        // Returns false when the location has no weather data or anything throws.
        try {
            if (LocationRepository.getInstance(context).get(locationID).weatherData == null) {
                return false;
            }

            // modify current time
            Calendar cal = Calendar.getInstance();

            // only use device timezone in 0'th location (gps) and only update if we have use my location on
            if ((getInstance(context).useDeviceLocation) && (locationID == 0)) {
                // use default time
            } else {
                // use location time zone (it can be elsewhere in the world)
                try {
                    // Location 0 follows the device clock while device location is on. Every other
                    // location is moved to its own offset, taken from timezone. If that
                    // conversion throws, the device time is used instead.
                    String gmtOffsetString = WeatherUtils.getGmtOffsetString(LocationRepository.getInstance(context).get(locationID).timezone);
                    Date date = cal.getTime();
                    cal = WeatherUtils.toTimeZoneCalendar(gmtOffsetString, date);
                } catch (Exception e) {
                    // ignore exception
                }
            }

            // The sunrise and sunset of the location's current conditions are compared against the
            // chosen calendar time.
            return WeatherUtils.isNightTime(cal, LocationRepository.getInstance(context).get(locationID).weatherData.getCurrentConditions().sunrise,
                    LocationRepository.getInstance(context).get(locationID).weatherData.getCurrentConditions().sunset);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Matches on locationId. Returns 0 when nothing matches, the same result as a match at index
     * 0.
     */
    public static int indexOfLocation(Context context, WeatherData2 location){
        // The first match wins, so duplicate ids resolve to the lower index.
        for (int i = 0; i < LocationRepository.getInstance(context).count(); i++) {
            if (LocationRepository.getInstance(context).get(i).locationId.equals(location.locationId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Decides whether slot 0 gets new address fields by comparing the saved last name with the
     * newly resolved locality.
     */
    private boolean shouldUpdateLocation(WeatherData2 location, String newName) {
        String lastLocationName = getLastLocationName();

        log("[loc] last/new = " + lastLocationName + "/" + newName);

        // The name test ignores case, but the locationName test below is exact. Example: last "Paris",
        // new "paris", locationName "Paris" gives no update. "PARIS" or an empty locationName
        // forces one.
        boolean updateName = !lastLocationName.equalsIgnoreCase(newName);
        boolean updateIfAddressNull = !(!TextUtils.isEmpty(location.locationName) && (location.locationName.equals(lastLocationName)));
        boolean update = updateName || updateIfAddressNull;
        return update;
    }

    /**
     * Compares the decimal strings digit by digit, with no rounding. With 2 decimals, 51.5074 and
     * 51.5079 match, but 51.51 and 51.52 do not. With 1 decimal, 51.499 and 51.501 differ, because
     * 4 is not 5.
     */
    private static boolean isSameLocation(int locationAccuracyDecimals, double locationLatitude, double refLatitude) {
        String s_na = locationLatitude + "";
        String s_last = refLatitude + "";
        int pos = 0;
        boolean decimals = false;
        String temp;

        // Puts the shorter string first, so the substring calls on the longer one stay in range.
        if (s_na.length() > s_last.length()) {
            temp = s_last;
            s_last = s_na;
            s_na = temp;
        }

        // Walks the shorter string, and any differing character, including in the integer part or
        // the sign, returns false at once.
        for (int i = 0; i < s_na.length(); i++) {
            String t1 = s_na.substring(i, i+1);
            String t2 = s_last.substring(i, i+1);
            if (!t1.equals(t2)) return false;
            if (!decimals && t1.equals(".")) decimals = true;
            else if (decimals) {
                pos++;
                // A shorter string that ends before this point still counts as a match. Example:
                // "51.5" and "51.57" match at 2 decimals.
                if (pos == locationAccuracyDecimals) {
                    // most relevant position has been reached, return true
                    return true;
                }
            }
        }

        // Reached when the shorter string runs out first, which includes two equal values and a
        // value with fewer decimals than asked for.
        return true;
    }

    // location functions
    private void saveLastLocation(Location location) {
        // Stored as "lat#lng#accuracy#time#provider". Any '#' in the provider becomes a space, so
        // updateDynamicLocation splits it into exactly five fields.
        String lastLocation = location.getLatitude() + "#" + location.getLongitude() + "#" + location.getAccuracy() + "#" + location.getTime() + "#" + location.getProvider().replace("#"," ");
        if (contextRef.get() != null) {
            Context mContext = contextRef.get();
            // Read back by updateDynamicLocation as the reference fix for the next comparison.
            PrefsManager.getInstance().writeString(mContext, "last_location_obj", lastLocation);
        }
    }

    /**
     * Read by shouldUpdateLocation. After clearLastLocationName empties it, the next check always
     * asks for an update, because a non-empty locationName can never equal an empty name.
     */
    private void setLastLocationName(String name) {
        if (contextRef.get() != null) {
            Context mContext = contextRef.get();
            PrefsManager.getInstance().writeString(mContext, "last_location_name", name);
        }
    }

    public final void clearLastLocationName(){
        setLastLocationName("");
    }

    /**
     * Returns null when the context is gone, otherwise the repository entry at index.
     */
    public final WeatherData2 getLocation(int index) {
        WeatherData2 l = null;

        if (contextRef.get() != null) {
            Context mContext = contextRef.get();

            if (LocationRepository.getInstance(mContext) != null) {
                l = LocationRepository.getInstance(mContext).get(index);
            }
        }

        return l;
    }

    /**
     * Copies the given location's fields into location 0 and saves all locations. Nothing changes
     * when locationName is null.
     */
    public final void setFixedLocation(WeatherData2 l) {
        try {
            if (contextRef.get() != null) {
                Context mContext = contextRef.get();

                log("[loc] (fixed) lsi = " + l.locationId);

                if (l.locationName == null) {
                    log("[loc] (fixed) lsi, name is null");
                    return;
                }

                // Coordinates and both name fields are written first, and the abbreviated name
                // stays the plain locationName unless the state check below changes it.
                LocationRepository.getInstance(mContext).get(0).latitude = l.latitude;
                LocationRepository.getInstance(mContext).get(0).longitude = l.longitude;
                LocationRepository.getInstance(mContext).get(0).locationName = l.locationName;
                LocationRepository.getInstance(mContext).get(0).abbreviatedFullLocationName = l.locationName;
                try {
                    // These checks read location 0's old windDirection and windCode, which are
                    // only overwritten further down. Moving the copies above this block changes
                    // when the ", windDirection" suffix is added.
                    if (LocationRepository.getInstance(mContext).get(0).state.length() == 2 &&
                            (LocationRepository.getInstance(mContext).get(0).stateName.length() > 0)) {
                        // The condition reads slot 0's previous state and stateName, which are
                        // only replaced further down. When the old state has two characters and
                        // the old stateName is not empty, the name becomes, for example, "Austin,
                        // TX", using the new location's state.
                        LocationRepository.getInstance(mContext).get(0).abbreviatedFullLocationName = l.locationName + ", " + l.state;
                    }
                } catch (Exception e) {
                    // A null state or stateName makes length() throw; the error is printed and the
                    // plain name is kept.
                    e.printStackTrace();
                }
                LocationRepository.getInstance(mContext).get(0).fullLocationName = l.fullLocationName;
                LocationRepository.getInstance(mContext).get(0).locationId = l.locationId;
                LocationRepository.getInstance(mContext).get(0).address = l.address;
                LocationRepository.getInstance(mContext).get(0).city = l.city;
                LocationRepository.getInstance(mContext).get(0).state = l.state;
                LocationRepository.getInstance(mContext).get(0).stateName = l.stateName;
                LocationRepository.getInstance(mContext).get(0).countryName = l.countryName;
                LocationRepository.getInstance(mContext).get(0).countryCode = l.countryCode;

                // save locations
                LocationUtils.saveLocations(mContext, LocationRepository.getInstance(mContext), false);
            }
        } catch (Exception e) {
            // Any failure, including a null argument, is logged as a stack trace and nothing is
            // saved, though fields already copied into slot 0 stay changed in memory.
            log(Arrays.toString(e.getStackTrace()));
        }
    }

    /**
     * Returns true only when the name check passes and location 0 is rewritten and saved. Returns
     * false for a null list or any exception.
     */
    public final boolean updateFromAddresses(Context c, List<Address> addr, Location location) {
        String name;
        String elevation;
        boolean update = false;

        // A null list is rejected here. An empty list fails at the first address lookup below,
        // which sets elevation to "".
        if (addr == null) return false;

        log("[loc] addr, count = " + addr.size());

        try {
            // Detailed names need both the app-wide switch and the user's preference, which
            // defaults to false.
            boolean detailedLocation = AppSettings.getInstance().isDetailedLocationEnabled() && PrefsManager.getInstance().readBoolean(c, "display_detailed_location", false);

            // name later becomes locationId, shortAddress the abbreviated name and address the
            // full name, while elevation holds the first address line and timeZone a copy of
            // shortAddress.
            name = WeatherRepository.buildSearchLocationName(c, addr);
            String locality = WeatherRepository.pickLocalityName(addr, detailedLocation);
            String address = WeatherRepository.buildAddressName(addr, false, detailedLocation);
            String shortAddress = WeatherRepository.buildAddressName(addr, true, detailedLocation);

            try {
                elevation = addr.get(0).getAddressLine(0);
            } catch (Exception e) {
                e.printStackTrace();
                elevation = "";
            }

            String timeZone = shortAddress;

            // sometimes we get a locality null, but a not null detailed location
            if (locality == null) {
                log("[loc] location is null, using detailed location");
                locality = WeatherRepository.pickLocalityName(addr, true);
                if (locality == null) {
                    log("[loc] location is still null, returning...");
                    return false;
                }
            }

            // An empty repository gets a blank entry, so slot 0 exists to write into.
            if (LocationRepository.getInstance(c).count() == 0) {
                LocationRepository.getInstance(c).add(new WeatherData2());
            }

            WeatherData2 cl = LocationRepository.getInstance(c).get(0);

            // Coordinates are written on every call, but they are saved only in the branch below.
            cl.latitude = location.getLatitude();
            cl.longitude = location.getLongitude();

            // shouldUpdateLocation compares the saved last name with the resolved locality, not
            // with the full address.
            if (shouldUpdateLocation(cl, locality)) {

                log("[loc] setting location to " + address);

                cl.locationName = locality;
                cl.abbreviatedFullLocationName = timeZone;
                cl.fullLocationName = address;
                cl.locationId = name;
                cl.address = elevation;
                // The raw offset in whole hours, leaving out daylight saving. Example: +5:30 is
                // 19800000 ms, and 19800000 / 3600000 gives 5.
                cl.timezone = WeatherUtils.formatUtcOffset(Integer.toString(TimeZone.getDefault().getRawOffset()/(60*60*1000)));
                cl.timezoneShort = "";
                // The already formatted timezone is passed through formatUtcOffset a second time
                // for the normalized field.
                cl.timezoneNormalized = WeatherUtils.formatUtcOffset(cl.timezone);
                cl.cwCityId = "";

                // The fix and name saved here are what the next updateDynamicLocation and
                // shouldUpdateLocation compare against.
                saveLastLocation(location);
                setLastLocationName(locality);

                // A failure to play the sound is logged and does not stop the save.
                if (PrefsManager.getInstance().readBoolean(c, "notify_on_location_updates", false)) {
                    try {
                        MediaPlayer player = MediaPlayer.create(c, R.raw.location_updated);
                        SoundPlayer.play(c, player);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // save locations
                LocationUtils.saveLocations(c, LocationRepository.getInstance(c), false);

                update = true;
            }
        } catch (Exception e) {
            log(Arrays.toString(e.getStackTrace()));
        }

        return update;
    }

    // location update event handlers
    public final void setUseDeviceLocation(String source, boolean value) {
        // Becomes true only when the caller asks for it and, on Android 6 and later, both fine and
        // background location are granted. With no live context it stays false.
        boolean permissionOk = false;

        log("[loc] set use " + value + ", called from " + source);

        if (value) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (contextRef.get() != null) {
                    Context mContext = contextRef.get();
                    boolean result1 = ResourceUtils.checkFineLocationPermission(mContext) == PackageManager.PERMISSION_GRANTED;

                    permissionOk = result1 && BackgroundLocationPermission.check(mContext) == PackageManager.PERMISSION_GRANTED;
                }
            } else {
                // Before Android 6, permissions are granted at install time.
                permissionOk = true;
            }
        }

        // Overwrites any earlier value, so a false argument or a missing permission turns device
        // location off at once.
        useDeviceLocation = permissionOk;
    }

    /**
     * callback.setLocations(null, false) is called whenever no lookup is started: a null location,
     * the same position as last time, or a lookup already running.
     */
    public final void updateDynamicLocation(final Context context, final int locationId, Location location, final ForecastLoader callback) {
        log("[loc] set dynamic ld");

        if (location == null) {
            if (callback != null) {
                callback.setLocations(null, false);
            }
            return;
        }

        // Reference fix rebuilt from the saved string; it stays at latitude and longitude 0 when
        // no context is live.
        Location loc = new Location("default_provider");

        double latitude;
        double longitude;
        float accuracy;
        long time;
        String provider;

        if (contextRef.get() != null) {
            Context mContext = contextRef.get();

            String lastLocationData = PrefsManager.getInstance().readString(mContext, "last_location_obj", "");
            // An empty saved value splits into one field, so the reference point becomes 0,0.
            String[] locationData = lastLocationData.split("#");

            // All five fields are parsed before any is set, so a malformed number leaves loc at
            // 0,0 and only prints the error.
            try {
                if (locationData.length == 1) {
                    latitude = 0.0;
                    longitude = 0.0;
                    accuracy = 0.0f;
                    time = 0;
                    loc.setLatitude(latitude);
                    loc.setLongitude(longitude);
                    loc.setAccuracy(accuracy);
                    loc.setTime(time);
                } else {
                    latitude = Double.parseDouble(locationData[0]);
                    longitude = Double.parseDouble(locationData[1]);
                    accuracy = Float.parseFloat(locationData[2]);
                    time = Long.parseLong(locationData[3]);
                    provider = locationData[4];
                    loc.setLatitude(latitude);
                    loc.setLongitude(longitude);
                    loc.setAccuracy(accuracy);
                    loc.setTime(time);
                    loc.setProvider(provider);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // if the location has changed, call async for address
        int accuracyDecimals = AppSettings.getInstance().getLocationAccuracyDecimals();
        // Both latitude and longitude are compared at the configured number of decimals. A change
        // in either one starts a new address lookup.
        final boolean isNewLocation = !isSameLocation(accuracyDecimals, location.getLatitude(), loc.getLatitude()) ||
                        !isSameLocation(accuracyDecimals, location.getLongitude(), loc.getLongitude());

        if (!isNewLocation) {
            log("[loc] location received = last. skip...");
            if (callback != null) {
                callback.setLocations(null, false);
            }
            return;
        }

        // The weather language setting is passed to the lookup with the coordinates.
        final String language = ApplicationUtilities.getWeatherLanguage(context);

        // A count left over from a lookup more than 5000 ms old is cleared, so a lookup that never
        // finished cannot block all later ones.
        if (Calendar.getInstance().getTimeInMillis() - lastTaskTimeMillis > 5000) {
            runningTaskCount = 0;
        }

        // Only one reverse-geocode lookup runs at a time. The count goes back down in
        // applyLocation.
        if (runningTaskCount == 0) {
            log("[loc] running adr task");

            // The count and timestamp are set before the launch, so a call arriving while the
            // lookup runs is refused.
            runningTaskCount++;
            lastTaskTimeMillis = Calendar.getInstance().getTimeInMillis();

            // run async task
            final GeocoderLocator geocoderLocator = new GeocoderLocator();
            final String logPath = AppLogger.getLogFile(context).getAbsolutePath();
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            ForecastLoader addressCallback = new ForecastLoader() {
                @Override
                public final void applyLocation(Location resolvedLocation, List address) {
                    boolean update = true;
                    // With device location off, the stored location is left alone and the callback
                    // still gets update = true.
                    if (useDeviceLocation) {
                        update = updateFromAddresses(context, address, resolvedLocation);
                    }
                    // The count drops even when updateFromAddresses returned false.
                    runningTaskCount--;

                    if (callback != null) {
                        callback.setLocations(address, update);
                    }
                }
            };
            // An empty holder handed to the lookup along with the coordinates, language, log path
            // and callback.
            ValueHolder<List<Address>> result = new ValueHolder<>();
            ReverseGeocodeCoroutine task = new ReverseGeocodeCoroutine(geocoderLocator, locationId, context, result, latitude, longitude, language, logPath, addressCallback);
            // The lookup runs on the IO dispatcher in GlobalScope, so it is not tied to any
            // screen's lifetime, and this method returns before it finishes.
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                    (scope, continuation) -> task.resolveAddresses(continuation));
        } else {
            log("[loc] cannot run task");

            if (callback != null) {
                callback.setLocations(null, false);
            }
        }
    }
}
