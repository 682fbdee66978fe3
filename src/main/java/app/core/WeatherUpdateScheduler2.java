/*
 * Starts, reschedules or stops the periodic background weather refresh through WorkManager under
 * the unique name weather_updates. A static lock lets one call run at a time, keeping the stored
 * last interval and the enqueue in step. A period of 0 cancels the work, and a period of 15
 * minutes or less is raised to 30 and saved back to preferences. The network constraint follows
 * the update_only_on_wifi_available preference except on MIUI, where no constraint is set.
 */
package app.core;

import android.content.Context;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.zalrotra.digitalclockweather.services.WeatherUpdateWorker;

import java.util.concurrent.TimeUnit;

public final class WeatherUpdateScheduler2 {
    public static final int DEFAULT_FLAGS = 0;
    private static final Object lock = new Object();

    public static void scheduleWeatherUpdates(int refreshPeriodMinutes, Context context) {
        synchronized (lock) {
            AppLogger.log(context, "[wpd] [wuw] start weather updates");
            PrefsManager prefs = PrefsManager.getInstance();
            if (refreshPeriodMinutes == 0) {
                AppLogger.log(context, "[wpd] [wuw] stopping weather updates");
                WorkManager.getInstance(context).cancelUniqueWork("weather_updates");
                return;
            }
            // E.g. 15 becomes 30 and is stored as the string 30, while 16 is kept; WorkManager
            // accepts no period under 15 minutes.
            if (refreshPeriodMinutes <= 15) {
                refreshPeriodMinutes = 30;
                PrefsManager.getInstance().writeString(context, "refreshPeriod", "30");
            }
            // The old interval decides the enqueue policy below, and the new one is saved before
            // enqueuing, so the next call sees it even if enqueuing throws.
            long lastRefreshIntervalMinutes = prefs.readLong(context, "wx_last_refresh_interval", 0L);
            long intervalMinutes = refreshPeriodMinutes;
            if (lastRefreshIntervalMinutes != intervalMinutes) {
                AppLogger.log(context, "[wpd] [wuw] new interval");
                prefs.writeLong(context, "wx_last_refresh_interval", intervalMinutes);
            }
            try {
                boolean onlyOverData = prefs.readBoolean(context, "update_only_on_wifi_available", false);
                boolean isMiui = false;
                try {
                    isMiui = MiuiDetector.isMiui();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppLogger.log(context, "[wpd] [wuw] miui is " + isMiui);
                // When onlyOverData is true an unmetered network is required; otherwise any
                // connected network will do.
                Constraints constraints = isMiui ? new Constraints.Builder().build() : new Constraints.Builder().setRequiredNetworkType(onlyOverData ? NetworkType.UNMETERED : NetworkType.CONNECTED).build();
                // The flex window is half the period, e.g. a 60-minute period lets each run happen
                // in its last 30 minutes.
                PeriodicWorkRequest.Builder workBuilder = new PeriodicWorkRequest.Builder(WeatherUpdateWorker.class, intervalMinutes, TimeUnit.MINUTES, refreshPeriodMinutes / 2, TimeUnit.MINUTES);
                // Failed runs are retried with linear backoff starting at 10 seconds.
                PeriodicWorkRequest request = workBuilder.addTag("WeatherUpdateWorker").setConstraints(constraints).setBackoffCriteria(BackoffPolicy.LINEAR, 10000L, TimeUnit.MILLISECONDS).build();
                AppLogger.log(context, "[wpd] [wuw] scheduling job");
                // REPLACE is used only when the interval changed. UPDATE means repeated calls don't
                // restart the schedule, but a changed network constraint still applies.
                WorkManager.getInstance(context).enqueueUniquePeriodicWork("weather_updates", lastRefreshIntervalMinutes != intervalMinutes ? ExistingPeriodicWorkPolicy.REPLACE : ExistingPeriodicWorkPolicy.UPDATE, request);
            } catch (Exception e2) {
                // Scheduling errors are logged and not rethrown, so the caller is never told the
                // enqueue failed.
                AppLogger.logException(e2, context);
            }
        }
    }
}
