/*
 * Brings the app's background schedules back whenever this receiver fires. startJobs first stops
 * weather and location updates when MiuiDetector reports MIUI. It then schedules periodic widget
 * updates, weather updates at the stored refresh period and location updates. Depending on stored
 * preferences, it also sets up weather-alert work, the hourly chime and a forecast notification.
 * Preferences are read through PrefsManager and AppSettings, and the alert work is registered with
 * WorkManager under the unique name "alert_updates".
 */
package com.zalrotra.digitalclockweather.receivers;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.work.BackoffPolicy;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.zalrotra.digitalclockweather.Widget;
import com.zalrotra.digitalclockweather.services.WeatherAlertUpdateWorker;

import java.util.concurrent.TimeUnit;

import app.core.AppLogger;
import app.core.AppSettings;
import app.core.HourAlarmScheduler;
import app.core.LocationUpdateScheduler;
import app.core.MiuiDetector;
import app.core.PeriodicUpdateScheduler;
import app.core.PrefsManager;
import app.core.SettingsLogger;
import app.core.WeatherNotificationHelper;
import app.core.WeatherUpdateScheduler2;

/**
 * Restarts the app's scheduled work after boot or after an update of the app (MY_PACKAGE_REPLACED,
 * the form Android 8+ delivers to a manifest receiver); all of them run the same startJobs, and any
 * other action is ignored.
 */
public class BootCompletedReceiver extends BroadcastReceiver {

    public static final int initialValue = 0;

    @Override
    public final void onReceive(final Context context, Intent intent) {
        // Only the package-replaced actions initialize SettingsLogger before startJobs; the boot
        // and restart branches start jobs without it.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            startJobs(context);
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())
                || Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            SettingsLogger.getInstance().init(context);
            startJobs(context);
        } else if (Intent.ACTION_PACKAGE_RESTARTED.equals(intent.getAction())) {
            startJobs(context);
        }
    }

    public static void startJobs(Context context) {
        AppLogger.log(context, "[bcr] [frc] init rc");
        AppSettings.getInstance();
        AppLogger.log(context, "[bcr] starting jobs");

        // on MIUI, stop the weather update jobs
        try {
            // A failure in MIUI detection or in the cancellation is printed and swallowed, so the
            // scheduling below still runs.
            boolean isMiui = MiuiDetector.isMiui();
            AppLogger.log(context, "[bcr] ---> miui is " + isMiui);
            if (isMiui) {
                AppLogger.log(context, "[wpd] [wuw] stopping weather updates");
                WorkManager.getInstance(context).cancelUniqueWork("weather_updates");
                LocationUpdateScheduler.cancelUpdates(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppLogger.log(context, "[bcr] starting jobs");
        // Runs for every trigger, whether or not a widget is placed; the widget check further down
        // calls it a second time only when widgets exist.
        PeriodicUpdateScheduler.schedulePeriodicUpdates(context);

        String s = PrefsManager.getInstance().readString(context, "refreshPeriod", "180");
        // Stays 0 when the stored string is not an integer: "abc" leaves 0, while a missing
        // preference yields the default "180" and so 180.
        int refreshPeriod = 0;

        try {
            refreshPeriod = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        WeatherUpdateScheduler2.scheduleWeatherUpdates(refreshPeriod, context);

        AppWidgetManager m = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, Widget.class);
        int[] widgetIds = m.getAppWidgetIds(thisWidget);
        // getAppWidgetIds lists the placed instances of Widget; with none, the second scheduling
        // call is skipped.
        if (widgetIds.length > 0) {
            PeriodicUpdateScheduler.schedulePeriodicUpdates(context);
        }
        LocationUpdateScheduler.scheduleUpdates(context);

        // if user wants to read weather alerts, schedule periodic updates
        if (PrefsManager.getInstance().readBoolean(context, "weatherAlerts", false)) {
            AppLogger.log(context, "[auw] [puw] start periodic updates");
            // Alert work runs only when the user asked for alerts and AppSettings enables the
            // Aeris source; otherwise the unique "alert_updates" work is cancelled. When the
            // weatherAlerts preference is off, this block leaves any existing alert work
            // untouched.
            if (!AppSettings.getInstance().isAerisAlertsEnabled()) {
                AppLogger.log(context, "[auw] [puw] stopping periodic updates");
                WorkManager.getInstance(context).cancelUniqueWork("alert_updates");
            } else {
                try {
                    int interval = AppSettings.getInstance().getSevereAlertsCacheMinutes();
                    // update at least every 120 minutes apart
                    int minutes = interval < 120 ? 120 : interval;
                    // A cache of 60 minutes gives 120 and a cache of 180 gives 180. REPLACE swaps
                    // any existing "alert_updates" request for this one, so each run applies the
                    // current interval. A failure while building or enqueuing is logged and the
                    // remaining steps continue.
                    PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(WeatherAlertUpdateWorker.class,
                            minutes, TimeUnit.MINUTES)
                            .addTag("WeatherAlertUpdateWorker")
                            .setBackoffCriteria(BackoffPolicy.LINEAR, 0L, TimeUnit.MINUTES)
                            .build();
                    WorkManager.getInstance(context)
                            .enqueueUniquePeriodicWork("alert_updates", ExistingPeriodicWorkPolicy.REPLACE, request);
                } catch (Exception e) {
                    AppLogger.logException(e, context);
                }
            }
        }
        // The hour alarm is armed here when the chime is enabled; HourAlarmReceiver re-arms it
        // after each chime.
        if (PrefsManager.getInstance().readBoolean(context, "playHourSound", false)) {
            HourAlarmScheduler.scheduleHourAlarm(context);
        }
        // show weather forecast notification
        if (PrefsManager.getInstance().readBoolean(context, "displayWeatherForecastNotification", false)) {
            // Runs on a new thread so the receiver returns without waiting.
            Thread t = new Thread(() -> WeatherNotificationHelper.showNotification(context));
            t.start();
        }
    }
}
