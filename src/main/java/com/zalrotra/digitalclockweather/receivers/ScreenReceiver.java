/*
 * Logs each incoming broadcast that has a non-null action, using the [scn] tag and the action
 * name.
 */
package com.zalrotra.digitalclockweather.receivers;

import app.core.AppLogger;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;


public class ScreenReceiver extends BroadcastReceiver {

    public ScreenReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action is ignored and nothing is logged.
        if (intent.getAction() != null) {
            Context appContext = context;
            AppLogger.log(appContext, "[scn] screenReceiver.onReceive " + intent.getAction());
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            }
        }
    }
}
