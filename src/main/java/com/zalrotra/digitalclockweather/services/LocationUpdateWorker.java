/*
 * WorkManager job that, when device location is enabled, logs the time since the last scan and
 * requests a fresh device location. It passes a LocationRequestCallback built from this worker,
 * the context and the request time. Each worker holds its own LocationUpdateCallback, exposed
 * through getCallback. The job always reports success, and exceptions are logged.
 */
package com.zalrotra.digitalclockweather.services;

import app.core.AppUtils;
import app.core.AppLogger;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Calendar;

import app.core.ForecastLoader;
import app.core.DeviceLocationManager;
import app.core.LocationProvider;
import app.core.PrefsManager;
import app.core.WeatherUpdater;

public class LocationUpdateWorker extends Worker {

    /**
     * One callback per worker instance, reachable by other classes only through the static
     * getCallback.
     */
    private final ForecastLoader callback = new LocationUpdateCallback();

    public LocationUpdateWorker(@NonNull Context context,
                                @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        DeviceLocationManager locationManager = DeviceLocationManager.getInstance(this.getApplicationContext());
        if (locationManager.useDeviceLocation) {
            Context context = getApplicationContext();

            AppLogger.log(context, "[loc] [luw] doWork");
            AppLogger.log(context, "[loc] [luw] scan location");

            try {
                if (!DeviceLocationManager.getInstance(this.getApplicationContext()).useDeviceLocation) {
                    AppLogger.log(context, "[loc] [luw] [svc] uml = false, exit");
                    return Result.success();
                }

                // get and parse last scan time
                PrefsManager settings = PrefsManager.getInstance();
                // Defaults to -1 when no scan time has been stored.
                long lastScanTime = settings.readLong(context, "lu_last_scan_millis", -1);

                // get current time in millis
                Calendar c = Calendar.getInstance();
                long currentTimeInMillis = c.getTimeInMillis();

                // get difference in seconds
                long diffInSeconds = (currentTimeInMillis - lastScanTime) / 1000;
                int diffInMinutes = (int) (diffInSeconds / 60);
                AppLogger.log(context, "[loc] [luw] [svc] seconds since last, " + diffInMinutes);

                // is it time to scan again?
                boolean canScan;

                // Without a subscription the request is always made. With one, it is made only
                // when WeatherUpdater.isAllowed(1, context) returns true.
                if (AppUtils.hasSubscription()) {
                    canScan = WeatherUpdater.isAllowed(1, context);
                } else {
                    canScan = true;
                }

                if (canScan || !AppUtils.hasSubscription()) {
                    AppLogger.log(context, "[loc] [luw] [svc] request");
                    LocationProvider.LocationRequester locationRequester = new LocationProvider.LocationRequester();
                    // The request time captured above travels with the callback.
                    locationRequester.requestLocation(context,
                            new LocationRequestCallback(this, context, currentTimeInMillis));
                } else {
                    AppLogger.log(context, "[loc] [luw] [svc] setting premium features");
                }

            } catch (Exception ex) {
                AppLogger.log(context, "[loc] [luw] [svc] error: " + ex.getMessage());
            }
        }
        return Result.success();
    }

    static ForecastLoader getCallback(LocationUpdateWorker worker) {
        return worker.callback;
    }

}
