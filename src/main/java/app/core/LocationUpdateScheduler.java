/*
 * Turns the location preferences into one periodic WorkManager job named location_updates that
 * runs LocationUpdateWorker, or cancels that job. scheduleUpdates cancels when useMyLocation is
 * off. Otherwise it builds network constraints, derives the period, stores it and enqueues the
 * job, choosing REPLACE or UPDATE by comparing the period with the stored one. cancelUpdates
 * cancels the same unique name.
 */
package app.core;

import android.content.Context;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.zalrotra.digitalclockweather.services.LocationUpdateWorker;

import java.util.concurrent.TimeUnit;

public final class LocationUpdateScheduler {

    /**
     * Serializes scheduleUpdates so that two callers do not interleave reading and writing
     * loc_last_refresh_interval and enqueuing.
     */
    private static final Object lock = new Object();

    public static void scheduleUpdates(Context context) {
        synchronized (lock) {
            AppLogger.log(context, "[loc] [luw] start location updates");

            boolean useMyLocation = PrefsManager.getInstance().readBoolean(context, "useMyLocation", false);

            if (!useMyLocation) {
                AppLogger.log(context, "[loc] [luw] stopping location updates");
                cancelUpdates(context);
                return;
            }

            try {
                boolean onlyOnWiFi = PrefsManager.getInstance().readBoolean(context, "update_only_on_wifi_available", false);
                boolean isMiUiDevice = false;

                try {
                    // If MIUI detection throws, the device is treated as not MIUI and keeps the
                    // network constraint.
                    isMiUiDevice = MiuiDetector.isMiui();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On MIUI no network type is required. Elsewhere the job needs an unmetered
                // network when update_only_on_wifi_available is set, and any connected network
                // otherwise.
                Constraints constraints = isMiUiDevice ? new Constraints.Builder()
                        .build() : new Constraints.Builder()
                        .setRequiredNetworkType(onlyOnWiFi ? NetworkType.UNMETERED : NetworkType.CONNECTED).build();

                // The period also sets the flex window, halved with integer division: 20 gives 10
                // and 25 gives 12.
                int minutes = AppSettings.getInstance().getLocationUpdatePeriodMinutes();
                // Periods of 15 minutes or less, including zero and negative values, become 20;
                // for example, 10 becomes 20, while 16 stays 16.
                if (minutes <= 15) {
                    minutes = 20;
                }

                long lastRefreshInterval = PrefsManager.getInstance().readLong(context, "loc_last_refresh_interval", 0);
                // The stored value is read before it is overwritten, so the enqueue below can
                // still tell whether the period changed. On first run the default 0 differs from
                // any period and selects REPLACE.
                long newRefreshInterval = minutes;
                if (newRefreshInterval != lastRefreshInterval) {
                    AppLogger.log(context, "[loc] [luw] new interval");
                    PrefsManager.getInstance().writeLong(context, "loc_last_refresh_interval", newRefreshInterval);
                }

                // schedule a periodic work request
                PeriodicWorkRequest request =
                        new PeriodicWorkRequest.Builder(LocationUpdateWorker.class,
                                newRefreshInterval, TimeUnit.MINUTES,
                                minutes / 2, TimeUnit.MINUTES)
                                .addTag("LocationUpdateWorker")
                                .setConstraints(constraints)
                                .setBackoffCriteria(
                                        BackoffPolicy.LINEAR,
                                        PeriodicWorkRequest.MIN_BACKOFF_MILLIS,
                                        TimeUnit.MILLISECONDS)
                                .build();
                AppLogger.log(context, "[loc] [luw] scheduling job at " + minutes);
                WorkManager workManager = WorkManager.getInstance(context);
                // a changed interval replaces the queued work, otherwise it keeps its schedule and
                // takes the new constraints
                workManager.enqueueUniquePeriodicWork("location_updates",
                        (newRefreshInterval != lastRefreshInterval) ? ExistingPeriodicWorkPolicy.REPLACE
                                : ExistingPeriodicWorkPolicy.UPDATE,
                        request
                );
            } catch (Exception e) {
                // Failures while building or enqueuing are logged and not rethrown.
                AppLogger.logException(e, context);
            }
        }
    }

    public static void cancelUpdates(Context context) {
        AppLogger.log(context, "[loc] [luw] stopping location updates");
        try {
            // Failures here are only printed.
            WorkManager.getInstance(context).cancelUniqueWork("location_updates");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
