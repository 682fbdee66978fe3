/*
 * Copies a device position, passed as a text key, into a stored location.
 */
package app.core;

import android.content.Context;

import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;

/**
 * Applies the current device location to the location that follows the device, so that a
 * background job asks for the place where the device is.
 */
public final class WeatherStore {
    private WeatherStore() {
    }

    /**
     * With the device location in use (setting useMyLocation), the location takes the latitude and
     * longitude of the fix under key (LocationProvider.getCurrentKey); otherwise, or without a
     * fix, it stays as it is.
     */
    public static void applyLocation(Context context, String key, WeatherData2 location) {
        // The key's first two '#'-separated parts are latitude and longitude: "59.91#10.75" sets
        // 59.91 and 10.75. A key without '#' leaves the location unchanged.
        String[] fix = key.split("#");
        if (location != null && fix.length >= 2 && ApplicationUtilities.isUsingMyLocation(context)) {
            location.latitude = Double.parseDouble(fix[0]);
            location.longitude = Double.parseDouble(fix[1]);
        }
    }
}
