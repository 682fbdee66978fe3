/*
 * WorkManager job that allows at most one weather request per 10 seconds, using the
 * "wudw_last_fire" timestamp. It then asks WeatherUpdater for data with a shared static callback,
 * which refreshes widgets only when the result reports success for index 0.
 */
package com.zalrotra.digitalclockweather.services;

import app.core.AppLogger;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Calendar;

import app.core.BroadcastHelper;
import app.core.ForecastLoader;
import app.core.PrefsManager;
import app.core.WeatherUpdater;

public class WeatherUpdateWorker extends Worker {

    public WeatherUpdateWorker(@NonNull Context context,
                                @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        AppLogger.log(context, "[wpd] [wuw] doWork");

        // check if we just got called
        PrefsManager settings = PrefsManager.getInstance();
        Calendar c = Calendar.getInstance();
        long msLastFire = settings.readLong(context, "wudw_last_fire", 0);

        // A stored fire at 1,000,000 ms and a run at 1,008,000 ms differ by 8,000, which is under
        // 10,000, so the job exits. The default of 0 lets the first run through.
        if (c.getTimeInMillis() - msLastFire < 10000) {
            // we just called it in the last 10 seconds, exit
            AppLogger.log(context, "[wpd] [wuw] [dowork] called recent, exit...");
            return Result.success();
        } else {
            AppLogger.log(context, "[wpd] [wuw] [dowork] last call is ok...");
            // The timestamp is written before the request is made, so even a failed request blocks
            // further runs for 10 seconds.
            settings.writeLong(context, "wudw_last_fire", c.getTimeInMillis());
        }

        AppLogger.log(context, "[wpd] [wuw] requesting weather data");
        WeatherUpdater.requestUpdate(context, weatherCallback, -1, "wur check", false);

        return Result.success();
    }

    /**
     * Static, so every worker instance shares one callback. Only a successful result (rd true) for
     * index 0 triggers BroadcastHelper.updateWidgets; other indexes are just logged.
     */
    private static ForecastLoader weatherCallback = new ForecastLoader() {
        @Override
        public void refreshWidget(Context ctx, int i, boolean rd) {
            AppLogger.log(ctx, "[wpd] [wuw] [wrs] got weather, i=" + i + ", rd = "+ rd);
            if (rd) {
                AppLogger.log(ctx, "[wpd] [wuw] [wrs] ok");
                if (i == 0) {
                    BroadcastHelper.updateWidgets(ctx);
                }
            }
        }
    };
}
