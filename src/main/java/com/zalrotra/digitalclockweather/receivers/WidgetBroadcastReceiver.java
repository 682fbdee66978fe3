/*
 * Dispatches taps on the home-screen widget, identified by the intent action, to their targets.
 * Every non-null action first refreshes the widgets. Clock and date areas then open either a known
 * clock app or an activity named in preferences, while the minutes area and CONFIGURE open
 * PreferencesActivity. The temperature area requests a weather refresh, and the background and
 * forecast areas open the forecast screen. A manual refresh turns on a progress indicator through
 * BroadcastHelper and hands progressCallback to WeatherUpdater; its refreshWidget turns the
 * indicator off and restarts the forecast screen.
 */
package com.zalrotra.digitalclockweather.receivers;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Vibrator;
import android.provider.Settings;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.preferences.PreferencesActivity;

import com.zalrotra.weatherinterface.WeatherForecastActivity;

import app.core.ActivityLauncher;
import app.core.BroadcastHelper;
import app.core.ConnectivityUtils;
import app.core.ForecastLoader;
import app.core.PrefsManager;
import app.core.SettingsLogger;
import app.core.WeatherUpdater;
import app.core.WidgetHelper;
import app.core.AppLogger;

public class WidgetBroadcastReceiver extends BroadcastReceiver {

    /**
     * Shared static callback: refreshWidget ignores locationIndex and success, sending
     * "progress_off" and restarting WeatherForecastActivity in every case, so a failed refresh
     * still clears the indicator.
     */
    static ForecastLoader progressCallback = new ForecastLoader() {
        @Override
        public final void refreshWidget(Context context, int locationIndex, boolean success) {
            BroadcastHelper.sendAction(context, "progress_off");
            ActivityLauncher.restartActivity(context, WeatherForecastActivity.class);
        }
    };

    @Override
    public final void onReceive(Context context, Intent intent) {
        AppLogger.log(context, "[wbr] WidgetBroadcastReceiver.onReceive, " + intent.getAction());

        if (intent.getAction() == null) return;

        // Later launches use the application context when one exists; each activity launch below
        // adds FLAG_ACTIVITY_NEW_TASK, which a non-activity context requires.
        if (context.getApplicationContext() != null) {
            context = context.getApplicationContext();
        }

        // Runs before dispatch, so widgets are refreshed even for actions no branch handles.
        BroadcastHelper.updateWidgets(context);

        if (intent.getAction().equals("CONFIGURE")) {
            openPreferences(context);
        } else if (intent.getAction().equals("CONFIGURE")) {
            openPreferences(context);
        } else if (intent.getAction().equals("HOURS_CLICKED")) {

            // check settings
            if (PrefsManager.getInstance().readBoolean(context, "useDefaultAlarmApplication", true)) {
                // open the default clock application

                boolean isFound = false;
                PackageManager pm = context.getPackageManager();
                Intent clockIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cAlarmClock;

                // Each row holds a label, a package and an activity class; only the package and
                // class are read. Rows are tried in order, so the first installed one wins.
                String[][] clocks = {
                        // HTC
                        {"HTC Alarm Clock", "com.htc.android.worldclock",
                                "com.htc.android.worldclock.WorldClockTabControl"},
                        {"Standard Alarm Clock", "com.android.deskclock",
                                "com.android.deskclock.AlarmClock"},
                        // Froyo Nexus phones
                        {"Froyo Nexus Alarm ClockDT", "com.google.android.deskclock",
                                "com.android.deskclock.DeskClock"},
                        // Moto Blur
                        {"Moto Blur Alarm ClockDT", "com.motorola.blur.alarmclock",
                                "com.motorola.blur.alarmclock.AlarmClock"},
                        // Samsung
                        {"Samsung Galaxy S", "com.sec.android.app.clockpackage",
                                "com.sec.android.app.clockpackage.ClockPackage"},
                        // LG
                        {"LG", "com.lge.alarm",
                                "com.lge.alarm.Super_Clock"},
                        // Android
                        {"Android default Clock", "com.android.alarmclock",
                                "com.android.alarmclock.AlarmClock"},
                        // ASUS
                        {"ASUS Alarm Clock", "com.asus.alarmclock",
                                "com.asus.alarmclock.AlarmClock"},
                        {"ASUS Desk Clock", "com.asus.deskclock",
                                "com.asus.deskclock.DeskClock"},
                        // Sony Ericsson
                        {"Sony Ericsson XPERIA X10", "com.sonyericsson.alarm",
                                "com.sonyericsson.alarm.Alarm"},
                        {"Sony Ericsson Xperia Z", "com.sonyericsson.organizer",
                                "com.sonyericsson.organizer.Organizer_WorldClock"},
                };

                for (String[] clockDef : clocks) {
                    String cPackage = clockDef[1];
                    String cClass = clockDef[2];
                    cAlarmClock = new ComponentName(cPackage, cClass);
                    try {
                        // getActivityInfo throws when the component is not installed; the
                        // exception is printed and the next row is tried.
                        pm.getActivityInfo(cAlarmClock, PackageManager.GET_META_DATA);
                        // success!
                        clockIntent.setComponent(cAlarmClock);
                        isFound = true;
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // When no row matches, the tap does nothing and no message is shown.
                if (isFound) {
                    clockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(clockIntent);
                }
            } else {
                // launch the specified application
                launchExternalActivity(context,
                        PrefsManager.getInstance().readString(context, "hourClickPackageName", ""),
                        PrefsManager.getInstance().readString(context, "hourClickClassName", ""));
            }
        } else if (intent.getAction().equals("WEEKDAY_CLICKED")) {
            launchExternalActivity(context,
                    PrefsManager.getInstance().readString(context, "weekdayClickPackageName", ""),
                    PrefsManager.getInstance().readString(context, "weekdayClickClassName", ""));
        } else if (intent.getAction().equals("MONTH_CLICKED")) {
            launchExternalActivity(context,
                    PrefsManager.getInstance().readString(context, "monthClickPackageName", ""),
                    PrefsManager.getInstance().readString(context, "monthClickClassName", ""));
        } else if (intent.getAction().equals("MINUTES_CLICKED")) {
            // check settings
            if (PrefsManager.getInstance().readBoolean(context, "useDefaultMinutesAction", true)) {
                // open preferences
                openPreferences(context);
            } else {
                // launch the specified application
                launchExternalActivity(context,
                        PrefsManager.getInstance().readString(context, "minutesClickPackageName", ""),
                        PrefsManager.getInstance().readString(context, "minutesClickClassName", ""));
            }
        } else if (intent.getAction().equals("BACKGROUND_CLICKED")) {
            // Background taps do nothing unless launchWFonBackClick is on.
            if (PrefsManager.getInstance().readBoolean(context, "launchWFonBackClick", false)) {
                int i = PrefsManager.getInstance().readInt(context, 0, "forecast_type");
                // A stored forecast_type of 0 maps to 1, while 2 stays 2.
                int type = i == 0 ? 1 : i;
                WidgetHelper.getInstance(context).logIntEventAsync(context, 1, "ca_app_engagement", "launch_from_widget_background");
                WidgetHelper.getInstance(context).logEventAsync(context, "widget_background");
                openWeatherForecast(type, context);
            }
        } else if (intent.getAction().equals("LOCATION_CLICKED")) {
            // Only logs the interaction; nothing else happens for this tap.
            WidgetHelper.getInstance(context).logStringEventAsync(context, "ca_widget_engagement", "widget_interaction", "change_location");
        } else if (intent.getAction().equals("TEMPERATURE_CLICKED")) {
            AppLogger.log(context, "[wbr] refresh requested from the widget");
            WidgetHelper.getInstance(context).logStringEventAsync(context, "ca_widget_engagement", "widget_interaction", "refresh_weather");

            try {
                // Vibrates for 150 ms only when the system haptic feedback setting is on; a
                // missing setting counts as off. Any exception is printed without stopping the
                // refresh.
                boolean touchFeedbackEnabled = Settings.System.getInt(context.getContentResolver(),
                        Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) != 0;
                if (touchFeedbackEnabled) {
                    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(150);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // check for connectivity
                if (ConnectivityUtils.isNetworkConnectedSafe(context)) {
                    AppLogger.log(context, "[wpd] requesting weather update..., setting manualRequest to true");
                    SettingsLogger.getInstance();
                    // show the progress indicator and request the update
                    BroadcastHelper.sendAction(context, "progress_on");
                    WeatherUpdater.requestUpdate(context, progressCallback, -1, "WidgetBroadcastReceiver", true);
                } else {
                    AppLogger.log(context, "[wpd] Unable to update the weather. No internet connection detected.");
                    AppLogger.showToast(context, context.getResources().getString(R.string.msg_unable_to_update_weather));
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } else // weather info
            if (intent.getAction().equals("WEATHER_FORECAST")) {
                WidgetHelper.getInstance(context).logStringEventAsync(context, "ca_widget_engagement", "widget_interaction", "launch_forecast");
                // open weather forecast screen
                WidgetHelper.getInstance(context).logEventAsync(context, "weather_forecast");
                // The forecast button always opens forecast type 1, independent of the stored
                // forecast_type.
                openWeatherForecast(1, context);
            }
    }

    /**
     * Starts preferences in a new task that replaces any existing one; a launch failure is printed
     * and ignored.
     */
    private static void openPreferences(Context context) {
        try {
            Intent intent = new Intent(context, PreferencesActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always opens location 0 with the given forecast type. Only Resources.NotFoundException is
     * caught, so other launch exceptions propagate out of onReceive.
     */
    private static void openWeatherForecast(int forecastType, Context context) {
        try {
            Intent intent = ActivityLauncher.forecastIntent(context);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            int index = 0;

            SettingsLogger.getInstance();
            intent.putExtra("location_index", index);
            intent.putExtra("forecast_type", forecastType);
            SettingsLogger.getInstance();

            context.startActivity(intent);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a launcher intent aimed at the named component. If starting it throws, for example
     * because preferences still hold the empty defaults, the exception is logged and a toast
     * naming the class appears only when a class name is set. An empty class name fails silently.
     */
    @SuppressLint("StringFormatInvalid")
    private static void launchExternalActivity(Context context, String packageName, String className) {
        Intent clockIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName cAlarmClock = new ComponentName(packageName, className);
        try {
            clockIntent.setComponent(cAlarmClock);
            clockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(clockIntent);
        } catch (Exception e) {
            if (!className.equals("")) {
                // open error toast
                AppLogger.showToast(context,
                        String.format(context.getResources().getString(R.string.msg_error_launching_application),
                                className));
                AppLogger.logException(e, context);
            }
        }
    }
}
