/*
 * Forwards each broadcast it gets to ScreenOnOffService, with a boolean "screen_state" extra that
 * is true after a screen-off broadcast and false after a screen-on broadcast.
 */
package com.zalrotra.digitalclockweather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrotra.digitalclockweather.services.ScreenOnOffService;

public class ScreenOnOffReceiver extends BroadcastReceiver {
    /**
     * Starts false, and any other action leaves it unchanged, so the service is started again with
     * the last known state.
     */
    private boolean screenOff;

    @Override
    public void onReceive(Context c, Intent i) {

        if (i.getAction().equals(Intent.ACTION_SCREEN_OFF)){
            screenOff = true;
        } else if (i.getAction().equals(Intent.ACTION_SCREEN_ON)){
            screenOff = false;
        }

        Intent intent = new Intent(c, ScreenOnOffService.class);
        intent.putExtra("screen_state", screenOff);
        intent.setAction("com.zalrotra.digitalclockweather.SCREEN_ON_OFF_ACTION");
        c.startService(intent);

    }
}
