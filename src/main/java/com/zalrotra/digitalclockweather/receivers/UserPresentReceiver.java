/*
 * Handles the unlock broadcast. It logs the event, redraws the widgets from the data already held,
 * and requests a weather update only when the user's unlock setting is on.
 */
package com.zalrotra.digitalclockweather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.AppLogger;
import app.core.PrefsManager;
import app.core.WeatherUpdater;

/**
 * The screen was unlocked (ACTION_USER_PRESENT, registered at run time by UserPresentJobService):
 * the widgets are redrawn and, with "Update the weather when the screen is unlocked"
 * (refreshWeatherOnUnlock), the weather of every location is updated.
 */
public class UserPresentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.log(context, "[wdg] [upr] user present");
        WeatherUpdater.updateDisplays(context);
        // An unset preference reads as false, which means redraw only. The update request passes
        // no callback and uses "user present" as its reason text.
        if (PrefsManager.getInstance().readBoolean(context, "refreshWeatherOnUnlock", false)) {
            WeatherUpdater.requestUpdate(context, null, -1, "user present", false);
        }
    }
}
