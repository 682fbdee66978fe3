/*
 * Handles queued intents by passing each non-null intent to checkAction, which re-ensures the
 * weather schedule and then redraws widgets through a lazily created WidgetUpdater. When the
 * intent carries no widget ids, it asks WeatherUpdater to update all widgets instead. A
 * weather-updated intent also sends a wearable update when its location index matches the current
 * one. attachBaseContext applies the stored weather language before the service runs.
 */
package com.zalrotra.digitalclockweather.services;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.zalrotra.digitalclockweather.WeatherSettings;
import com.zalrotra.digitalclockweather.WidgetUpdater;
import com.zalrotra.digitalclockweather.WeatherUpdater;
import com.zalrotra.digitalclockweather.utilities.Logger;
import com.zalrotra.digitalclockweather.wearable.WearableNotifier;
import com.zalrotra.utilities.LocaleHelper;
import com.zalrotra.utilities.PreferencesStore;

public class UpdateService extends JobIntentService {

    /**
     * Created on first use in updateWidgets and then reused by later calls on this instance.
     */
    WidgetUpdater widgetUpdater;

    public UpdateService() {
        widgetUpdater = null;
    }

    private synchronized void checkAction(Context c, Intent i) {

        // Read without a null check, so the extra must be present; an empty array leads
        // updateWidgets to its update-all path.
        int[] widgetIds = i.getIntArrayExtra("EXTRA_WIDGET_IDS");
        int widgetSize = i.getIntExtra("WIDGET_SIZE", 0);

        Logger.log(c, "[svc] " + "checkAction: " + i.getAction());

        // Runs before the action is examined, so the schedule is ensured even when no widget
        // manager is available.
        WeatherUpdater.ensureScheduled(this);

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
        if (widgetManager == null) return;

        if ("com.zalrotra.dig.WEATHER_UPDATED".equals(i.getAction())) {

            Logger.log(c, "[upd] [bmwu] got wup, manual = "
                    + WeatherSettings.getInstance().manualUpdate);
            // Stays 0 if reading the settings throws, so the check below then matches intents
            // whose location_index is 0 or missing.
            int currLocationIndex = 0;
            try {
                currLocationIndex = WeatherSettings.getInstance().currentLocationIndex;

            } catch (Exception e) {
                e.printStackTrace();
            }

            updateWidgets(this, widgetIds, widgetSize, null);

            int locationIndex = i.getIntExtra("location_index", 0);
            // For example, with current index 2, an intent with location_index 2 notifies the
            // wearable, while one with 1 only refreshes the widgets.
            if (locationIndex == currLocationIndex) {
                WearableNotifier.getInstance(this)
                        .sendWeatherUpdate(this, 4, 4);
            }

        } else if ("com.zalrotra.dig.LOCATION_UPDATED".equals(i.getAction())) {
            Logger.log(this, "[loc] [upd] location update");
            updateWidgets(this, widgetIds, widgetSize, null);
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(i.getAction())) {
            updateWidgets(this, widgetIds, widgetSize, null);
        } else if (Intent.ACTION_TIME_CHANGED.equals(i.getAction()) ||
                Intent.ACTION_TIMEZONE_CHANGED.equals(i.getAction())) {
            updateWidgets(this, widgetIds, widgetSize, null);
        } else if (Intent.ACTION_USER_PRESENT.equals(i.getAction())) {
            updateWidgets(this, widgetIds, widgetSize, null);
        } else if (Intent.ACTION_LOCALE_CHANGED.equals(i.getAction())) {
            updateWidgets(this, widgetIds, widgetSize, null);
        } else {
            // Unrecognized actions get the same refresh as the named ones, so every intent that
            // gets this far redraws the widgets.
            updateWidgets(this, widgetIds, widgetSize, null);
        }
    }

    /**
     * For ids {5, 9} this calls updateWidget twice, once per id, with the same manager, size and
     * selection intent; for {} it calls requestUpdateAll instead.
     */
    public synchronized void updateWidgets(Context c, int[] widgetIds, int widgetSize, Intent iSelect) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(c);
        if (widgetIds.length > 0) {
            if (widgetUpdater == null) {
                widgetUpdater = new WidgetUpdater();
            }

            for (int i = 0; i < widgetIds.length; i++) {
                widgetUpdater.updateWidget(c, widgetManager, widgetIds[i], widgetSize, iSelect);
            }

        } else {
            WeatherUpdater.requestUpdateAll(c);
        }
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        if (intent != null) {
            checkAction(this, intent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        PreferencesStore data;
        // Applies the stored weatherLanguage, defaulting to "", through LocaleHelper before super,
        // so resources resolved by this service follow that setting.
        data = PreferencesStore.getInstance("com.zalrotra.digitalclockweather");

        String language = data.getString(newBase, "weatherLanguage", "");
        Context context = LocaleHelper.setLocale(newBase, language);
        super.attachBaseContext(context);
    }

}
