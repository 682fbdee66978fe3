package app.core;

import android.content.Context;

/**
 * Settings of the device-location requests.
 */
public final class LocationProvider {
    /**
     * A last-known fix less precise than this many metres makes SingleLocationProvider ask for a
     * fresh one.
     */
    static int accuracyThreshold = 1000;

    private LocationProvider() {
    }

    /**
     * The key of the current device location: its last fix as IconThemeResolver saves it,
     * "latitude#longitude#accuracy#time#provider", or "" before the first fix.
     */
    public static String getCurrentKey(Context context) {
        return PrefsManager.getInstance().readString(context, "last_location_obj", "");
    }
}
