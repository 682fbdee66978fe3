/*
 * Holds the state of a single location request and exposes it to LastLocationRunnable through
 * static accessors. LocationRequester builds a provider from the caller's context and callback and
 * runs the runnable at once. accuracyThreshold is shared by all requests, and getCurrentKey reads
 * the saved last fix from preferences.
 */
package app.core;

import android.content.Context;
import android.location.LocationListener;

import com.zalrotra.digitalclockweather.services.LocationRequestCallback;

/**
 * Settings of the device-location requests, and one request's state: the context, the callback
 * that gets the fix, and the listener that hands it a fresh fix asked for later.
 */
public final class LocationProvider {
    /**
     * A last-known fix less precise than this many metres makes SingleLocationProvider ask for a
     * fresh one.
     */
    static int accuracyThreshold = 1000;

    private final Context context;
    private final LocationRequestCallback callback;
    private final LocationListener locationListener;

    private LocationProvider(Context context, LocationRequestCallback callback) {
        this.context = context;
        this.callback = callback;
        // A LocationListener whose onLocationChanged passes each fix straight to the callback's
        // onLocationResult.
        this.locationListener = callback::onLocationResult;
    }

    static Context getContext(LocationProvider provider) {
        return provider.context;
    }

    static LocationListener getLocationListener(LocationProvider provider) {
        return provider.locationListener;
    }

    static LocationRequestCallback getLocationCallback(LocationProvider provider) {
        return provider.callback;
    }

    /** Asks for the device's position through LastLocationRunnable. */
    public static final class LocationRequester {
        public LocationProvider locationProvider;

        /**
         * The callback gets the last known fix (preferring one of the last 15 minutes) at once, on
         * this thread, and a fresh fix later when that one is stale or imprecise.
         */
        public void requestLocation(Context context, LocationRequestCallback callback) {
            // Each call replaces the previous provider, so the requester tracks only the latest
            // request.
            locationProvider = new LocationProvider(context, callback);
            // run() is called directly, not on a new thread, so the lookup starts on the caller's
            // thread before requestLocation returns.
            new LastLocationRunnable(this).run();
        }
    }

    /**
     * The key of the current device location: its last fix as DeviceLocationManager saves it,
     * "latitude#longitude#accuracy#time#provider", or "" before the first fix.
     */
    public static String getCurrentKey(Context context) {
        return PrefsManager.getInstance().readString(context, "last_location_obj", "");
    }
}
