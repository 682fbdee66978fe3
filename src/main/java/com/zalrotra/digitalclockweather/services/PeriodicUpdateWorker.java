/*
 * WorkManager job that logs a [puw] entry and runs WeatherUpdater.update with the application
 * context.
 */
package com.zalrotra.digitalclockweather.services;

import app.core.AppLogger;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.core.WeatherUpdater;

public class PeriodicUpdateWorker extends Worker {

    public PeriodicUpdateWorker(@NonNull Context context,
                                @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        AppLogger.log(context, "[wdg] [puw] doWork");
        WeatherUpdater.update(context);
        // Success is returned regardless of the update's outcome, so WorkManager does not retry
        // this job.
        return Result.success();
    }
}
