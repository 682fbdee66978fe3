/*
 * Checks for network access on each broadcast and, if online, asks WeatherUpdater for a refresh
 * using a shared callback. When the update comes back with rd true and i equal to 0, the callback
 * opens the forecast screen; otherwise it only logs.
 */
package com.zalrotra.digitalclockweather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrotra.digitalclockweather.WeatherUpdater;
import com.zalrotra.digitalclockweather.utilities.Logger;
import com.zalrotra.digitalclockweather.utilities.NetworkUtils;
import com.zalrotra.weatherinterface.WeatherForecastActivity;

import common.ActivityLauncher;
import common.WeatherCallback;

public class WeatherUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Logger.log(context, "[wal] [check] weather...");

        // refresh weather data if connection available
        Logger.log(context, "[wal] [wpd] checking for weather update");
        // Returns before requesting an update when offline, so the callback never runs for that
        // broadcast.
        if (!NetworkUtils.isOnline(context, true)) {
            Logger.log(context, "[wal] [wpd] no internet access...");
            return;
        }

        WeatherUpdater.requestUpdate(context, weatherCallback, -1, "wur check", false);
    }

    /**
     * Static, so every receiver instance shares this one callback, which uses only the context it
     * is given.
     */
    private static WeatherCallback weatherCallback = (c, rd, i) -> {

        Logger.log(c, "[wpd] " + "ext-wres" + " - " + "got weather, i=" + i + ", rd = " + rd);
        // Any other combination, such as rd false or a nonzero i, only logs.
        if (rd && i == 0) {
            // A failed launch is logged instead of thrown, so it never escapes the callback.
            try {
                ActivityLauncher.launch(c, WeatherForecastActivity.class, 0);
            } catch (Exception e) {
                Logger.logError(c, e);
            }
        }
    };
}
