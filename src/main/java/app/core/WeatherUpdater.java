/*
 * Routes every weather update through requestUpdate. Callers name a location index and a reason;
 * requestUpdate logs them, checks that a connection allows the update, and hands it to
 * WeatherUpdateScheduler with the server and premium state. update is the timed path: it redraws
 * widgets and requests all locations once the first one's forecast is older than the refresh
 * period. isAllowed separately gates the device-location scan on the time of the last scan.
 */
package app.core;

import android.content.Context;

import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;

import java.util.Calendar;

/**
 * The entry point for weather updates: asks WeatherUpdateScheduler to load the forecast of one
 * stored location or of all of them, and decides when the periodic work should do so. The
 * forecast is loaded by WeatherFetchTask with WeatherFormatter.getForecast, stored in the
 * location (WeatherData2.weatherData) and saved; the callback's refreshWidget(context, index,
 * success) reports the end of the batch.
 */
public final class WeatherUpdater {

    /**
     * Broadcast to this app's receivers when a batch of updates has been stored
     * (BroadcastHelper.sendWeatherUpdate); the forecast screen and UpdateService listen for it.
     */
    public static final String ACTION_WEATHER_UPDATED = "com.zalrotra.dig.WEATHER_UPDATED";

    private WeatherUpdater() {
    }

    /**
     * The in-app (LocalBroadcastManager) action sent after each location's forecast is stored
     * (ApplicationUtilities.sendUpdateBroadcast); the live wallpaper redraws on it.
     */
    public static String getWeatherUpdateAction(Context context) {
        return context.getPackageName() + ".WEATHER_UPDATE";
    }

    /**
     * Loads the forecast of location index (-1: all stored locations, at most 10) from the
     * weather server of the settings. source only names the caller in the log. force skips the
     * cached answers. Without a usable connection (setting update_only_on_wifi_available, or no
     * network for a forced update) nothing is loaded and callback hears false at once.
     */
    public static void requestUpdate(Context context, ForecastLoader callback, int index, String source, boolean force) {
        AppLogger.log(context, "[wpd] update requested by " + source + ", location " + index + (force ? ", forced" : ""));
        // When the connection check fails, the callback still hears false for the same index, so a
        // caller waiting on refreshWidget gets an answer; a null callback is skipped.
        if (!ApplicationUtilities.canUpdateWeather(context, force)) {
            AppLogger.log(context, "[wpd] no connection for the update");
            if (callback != null) {
                callback.refreshWidget(context, index, false);
            }
            return;
        }
        // The server and premium state are read at request time, so a settings change applies to
        // the next request.
        WeatherUpdateScheduler.getInstance().scheduleUpdate(context, source,
                ApplicationUtilities.getWeatherServer(context), SubscriptionManager2.getInstance().isPremium(),
                callback, index, force);
    }

    /**
     * Redraws the home-screen widgets with the stored forecast (the forecast screen, after location
     * 0 was updated and when it stops).
     */
    public static void updateDisplays(Context context) {
        BroadcastHelper.updateWidgets(context);
    }

    /**
     * All stored locations, without a callback.
     */
    public static void requestUpdateAll(Context context) {
        requestUpdate(context, null, -1, "all locations", false);
    }

    /**
     * The periodic check (PeriodicUpdateWorker, every 15 minutes): redraws the widgets and, once
     * the refresh period of the settings (refreshPeriod, minutes, default 180) has passed since
     * the first location's forecast was loaded, updates all locations.
     */
    public static void update(Context context) {
        // The widgets are redrawn on every call, whether or not an update turns out to be due.
        BroadcastHelper.updateWidgets(context);
        int refreshPeriod;
        try {
            // The setting is stored as text; a non-number falls back to the 180-minute default.
            refreshPeriod = Integer.parseInt(PrefsManager.getInstance().readString(context, "refreshPeriod", "180"));
        } catch (NumberFormatException e) {
            refreshPeriod = 180;
        }
        LocationRepository locations = LocationRepository.getInstance(context);
        // Only the first location's age decides; with no stored locations nothing is requested.
        if (locations.count() > 0 && WeatherFormatter.isUpdateDue(context, refreshPeriod, locations.get(0))) {
            requestUpdate(context, null, -1, "periodic update", false);
        }
    }

    /**
     * Whether the device location of a premium user may be scanned again now (type 1, the
     * location worker): when the location update period of Remote Config has passed since the
     * last scan (lu_last_scan_millis).
     */
    public static boolean isAllowed(int type, Context context) {
        long lastScan = PrefsManager.getInstance().readLong(context, "lu_last_scan_millis", -1L);
        // A missing scan time (-1) allows the first scan at once.
        if (lastScan < 0) {
            return true;
        }
        // Whole minutes since the last scan. With a 60-minute period, a scan 59 minutes ago is
        // refused and one 60 minutes ago is allowed. type does not change the result.
        long minutes = (Calendar.getInstance().getTimeInMillis() - lastScan) / 60000L;
        return minutes >= AppSettings.getInstance().getLocationUpdatePeriodMinutes();
    }
}
