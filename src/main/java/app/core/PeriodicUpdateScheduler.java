/*
 * Registers one periodic background update job with WorkManager.
 */
package app.core;

import android.content.Context;

import androidx.work.BackoffPolicy;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.zalrotra.digitalclockweather.services.PeriodicUpdateWorker;

import java.util.concurrent.TimeUnit;

public final class PeriodicUpdateScheduler {

    public static void schedulePeriodicUpdates(Context context) {
        AppLogger.log(context, "[wdg] [puw] start periodic updates");
        try {
            // cancel pending updates
            BroadcastHelper.cancelPendingUpdates(context);

            // Fifteen minutes is the shortest period WorkManager accepts for periodic work.
            PeriodicWorkRequest.Builder weatherCheckBuilder = new PeriodicWorkRequest.Builder(
                    PeriodicUpdateWorker.class,
                    15, // repeatInterval (the period cycle)
                    TimeUnit.MINUTES);

            PeriodicWorkRequest weatherCheck = weatherCheckBuilder
                    .addTag("PeriodicUpdateWorker")
                    .setBackoffCriteria(
                            BackoffPolicy.LINEAR,
                            0,
                            TimeUnit.MINUTES
                    )
                    .build();

            // The unique name with REPLACE means each call cancels the existing job and enqueues a
            // fresh one, restarting its 15-minute cycle instead of stacking duplicates.
            WorkManager.getInstance(context)
                    .enqueueUniquePeriodicWork(
                            "periodic_updates",
                            ExistingPeriodicWorkPolicy.REPLACE,
                            weatherCheck
                    );

        } catch (Exception e) {
            // Failures are logged and swallowed, so callers cannot tell whether scheduling
            // succeeded.
            AppLogger.logException(e, context);
        }
    }
}
