/*
 * Receives the fix for one scan started by LocationUpdateWorker, together with the time that scan
 * began. A null fix ends the work at once. Otherwise the callback stores the scan time, hands the
 * fix to DeviceLocationManager for entry 0, and waits for the manager's ForecastLoader call before
 * requesting the weather of entry 0 with the worker's callback. Because of that order, the weather
 * is fetched only after the location entry has been moved.
 */
package com.zalrotra.digitalclockweather.services;

import android.content.Context;
import android.location.Location;

import java.util.List;

import app.core.AppLogger;
import app.core.ForecastLoader;
import app.core.DeviceLocationManager;
import app.core.PrefsManager;
import app.core.WeatherUpdater;

/**
 * Takes the device fix a LocationUpdateWorker asked for (LocationProvider.LocationRequester): notes the scan time and moves the
 * "my location" entry (location 0) there; DeviceLocationManager then looks up the address, and the
 * weather update of location 0 that follows reports to the worker's callback.
 */
public final class LocationRequestCallback {

    /**
     * The worker whose callback receives the result of the weather update.
     */
    private final LocationUpdateWorker worker;
    private final Context context;
    /**
     * Set when the scan started, not when the fix arrived; this is the value stored as the last
     * scan time.
     */
    private final long scanTimeMillis;

    LocationRequestCallback(LocationUpdateWorker worker, Context context, long scanTimeMillis) {
        this.worker = worker;
        this.context = context;
        this.scanTimeMillis = scanTimeMillis;
    }

    public void onLocationResult(Location location) {
        // A null fix stores nothing, so lu_last_scan_millis keeps the previous scan time and no
        // weather update follows.
        if (location == null) {
            AppLogger.log(context, "[loc] [luw] [svc] no location");
            return;
        }
        AppLogger.log(context, "[loc] [luw] [svc] location " + location.getLatitude() + "," + location.getLongitude());
        PrefsManager.getInstance().writeLong(context, "lu_last_scan_millis", scanTimeMillis);
        // The weather request is made inside this loader rather than right after this call, so it
        // runs only once the manager reports back.
        DeviceLocationManager.getInstance(context).updateDynamicLocation(context, 0, location, new ForecastLoader() {
            @Override
            public void setLocations(List addresses, boolean update) {
                // The address list and update flag are ignored; the call only triggers the update
                // of entry 0.
                WeatherUpdater.requestUpdate(context, LocationUpdateWorker.getCallback(worker), 0, "location update", false);
            }
        });
    }
}
