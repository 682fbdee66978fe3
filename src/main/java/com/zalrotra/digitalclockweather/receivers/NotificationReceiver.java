/*
 * Handles the two actions sent from the weather notification's buttons. "enkey_forecast_toggle"
 * flips the hourly forecast state in WeatherNotificationHelper and reposts the notification for
 * location 0, with a tap intent that opens the forecast screen. "enkey_settings" opens
 * PreferencesActivity in a fresh task and asks the system to close the notification shade. A null
 * or unknown action does nothing beyond the log line.
 */
package com.zalrotra.digitalclockweather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrotra.digitalclockweather.preferences.PreferencesActivity;
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;

import app.core.ActivityLauncher;
import app.core.AppLogger;
import app.core.ForecastData;
import app.core.LocationRepository;
import app.core.PrefsManager;
import app.core.WeatherFormatter;
import app.core.WeatherIcons;
import app.core.WeatherNotificationHelper;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        AppLogger.log(context, "NotificationReceiver.onReceive, " + intent.getAction());

        if (intent.getAction() == null) return;

        // toggle expanded view
        if (intent.getAction().equals("enkey_forecast_toggle")) {
            ForecastData data;
            // Any exception while fetching location 0, or a location without weather data, ends
            // handling before the notification changes.
            try {
                data = LocationRepository.getInstance(context).getLocation(0).weatherData;
            } catch (Exception e) {
                return;
            }
            if (data == null) {
                return;
            }
            // The tap intent opens the forecast for location 0 with the stored forecast_type.
            Intent i = ActivityLauncher.forecastIntent(context);
            i.putExtra("location_index", 0);
            i.putExtra("forecast_type", PrefsManager.getInstance().readInt(context, 0, "forecast_type"));

            // The current temperature for location 0, converted to Celsius or Fahrenheit per
            // settings, selects the icon resource through weatherIconRes.
            int temperature = WeatherFormatter.convertTemperature(
                    WeatherFormatter.getCurrentWeather(0, context).temperature,
                    ApplicationUtilities.isCelsius(context));

            // toggle notification
            WeatherNotificationHelper.getInstance().toggleHourlyForecast(context);
            // start up the notification
            WeatherNotificationHelper.getInstance().postWeatherNotification(context,
                    true,
                    ApplicationUtilities.getNotificationTheme(context),
                    WeatherIcons.weatherIconRes(temperature),
                    i);
        } else if (intent.getAction().equals("enkey_settings")) {
            Intent i = new Intent(context, PreferencesActivity.class);
            // close dialog and start activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // NEW_TASK is required when starting from a receiver's context; CLEAR_TASK replaces
            // any existing task of the activity with a fresh one.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
            // Asks the system to close the notification shade so the preferences screen is
            // visible. Android 12+ refuses this broadcast to apps (the shade closes by itself
            // when an activity starts from a notification).
            try {
                context.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
            } catch (SecurityException e) {
                AppLogger.logException(e, context);
            }
        }
    }
}
