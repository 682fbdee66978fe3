/*
 * Builds a fresh SingleLocationProvider on each call and asks it for its last fix. The cutoff is
 * passed as an absolute wall-clock time in milliseconds, not as an age, and no new location
 * request is started.
 */
package app.core;

import android.content.Context;
import android.location.Location;

/**
 * The device's last known position, without asking for a new fix.
 */
public final class LocationSource {

    /**
     * The best last-known fix over all providers, preferring fixes of the last 15 minutes; null
     * when there is none or location permission is missing.
     */
    public static Location getLastKnownLocation(Context context) {
        return new SingleLocationProvider(context).getLastLocation(System.currentTimeMillis() - 15 * 60 * 1000);
    }
}
