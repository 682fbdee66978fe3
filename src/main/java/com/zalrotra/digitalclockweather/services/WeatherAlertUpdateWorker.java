/*
 * WorkManager job that checks severe weather alerts for location 0, but only when the
 * "severeWeatherAlerts" preference is on and a subscription is active. It applies the current
 * location key, fetches alerts with the Aeris client id, and stores the first alert on location 0.
 * A notification is shown only when that alert's headline differs from the one saved under
 * "wa_last_headline". When no alerts come back, the stored alert is cleared and the locations are
 * saved.
 */
package com.zalrotra.digitalclockweather.services;

import app.core.AlertFetcher;
import app.core.AppSettings;
import app.core.AppUtils;
import app.core.AppLogger;
import app.core.ForecastData2;
import app.core.DeviceLocationManager;
import app.core.LocationProvider;
import app.core.LocationRepository;
import app.core.LocationUtils;
import app.core.PrefsManager;
import app.core.WeatherData2;
import app.core.WeatherNotifier;
import app.core.WeatherStore;
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.weatherinterface.WeatherForecastActivity;

import java.util.List;

public class WeatherAlertUpdateWorker extends Worker {

    public WeatherAlertUpdateWorker(@NonNull Context context,
                                    @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        AppLogger.log(context, "[nwa] [auw] doWork");

        PrefsManager settings = PrefsManager.getInstance();

        if (settings.readBoolean(context, "severeWeatherAlerts", false)) {
            if (AppUtils.hasSubscription()) {
                AppLogger.log("[alr] [sev] checking severe weather alerts");

                String headline;

                List<ForecastData2> alertItems = null;

                if (!AppUtils.hasSubscription()) {
                    alertItems = null;
                } else {
                    LocationRepository locationList = LocationRepository.getInstance(context);
                    WeatherData2 locItem = locationList.getLocation(0);

                    String locId = LocationProvider.getCurrentKey(context);
                    // The current location key is applied to location 0 before it is handed to the
                    // alert fetch.
                    WeatherStore.applyLocation(context, locId, locItem);
                    AppLogger.log("[alr] [sev] using default");

                    AlertFetcher weatherService = new AlertFetcher(0);
                    AppLogger.flushLog(context);
                    alertItems = weatherService.fetchAlerts(context, AppSettings.getInstance().getAerisClientId(), locItem);
                }

                // A null list and an empty list are handled alike, by clearing the alert.
                if (alertItems != null && alertItems.size() != 0) {
                    // Only the first alert in the list is kept.
                    LocationRepository.getInstance(context).getLocation(0).alert = alertItems.get(0);
                    ForecastData2 r = LocationRepository.getInstance(context).getLocation(0).alert;
                    headline = r.headline;

                    // compare with prefs
                    String oldHeadline = settings.readString(context, "wa_last_headline", "");

                    // Repeated runs returning the same headline notify once: the second run finds
                    // it already saved and does nothing.
                    if (!oldHeadline.equals(headline)) {
                        settings.writeString(context, "wa_last_headline", headline);
                        // Locations are saved before the notification is shown, so the stored
                        // alert matches what is displayed.
                        LocationUtils.saveLocations(context, LocationRepository.getInstance(context), false);
                        showWeatherAlert(context);
                    }
                } else {
                    // Clearing the alert leaves "wa_last_headline" unchanged, so if the same
                    // headline returns later it does not notify again.
                    LocationRepository.getInstance(context).getLocation(0).alert = null;
                    LocationUtils.saveLocations(context, LocationRepository.getInstance(context), false);
                }
            }
        }

        return Result.success();
    }

    /**
     * Reads the alert back from location 0 of the repository and shows it with the location name
     * from DeviceLocationManager and the alert's headline.
     */
    private void showWeatherAlert(Context context) {

        ForecastData2 alert = LocationRepository.getInstance(context).getLocation(0).alert;

        WeatherNotifier.showAlertNotification(
                context,
                0,
                WeatherForecastActivity.class,
                AppCompatResources.getDrawable(context, R.drawable.wi_alert_n),
                DeviceLocationManager.getInstance(context).getLocation(0).locationName,
                alert.headline,
                10004,
                ApplicationUtilities.getNotificationTheme(context));
    }

}
