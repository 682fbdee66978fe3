/*
 * Handles the alarm broadcast by checking the device ringer mode. When the ringer is neither
 * silent nor set to vibrate, it starts AlarmReceiver$1 to play the beep on a separate thread, so
 * playback does not run inside onReceive.
 */
package com.zalrotra.digitalclockweather.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class AlarmReceiver extends BroadcastReceiver 
{
	public static String alarmAction="com.zalrotra.dig.houralarm";

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		AppLogger.log("*** onHandleIntent called...");

		// Starts as false, so a ringer mode that no case matches still lets the beep play.
		boolean silenceEnabled = false;
		AudioManager aManager;
	    aManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

	    // Silent and vibrate both suppress the beep. Only normal mode, or an unmatched value, lets
	    // it through.
	    switch(aManager.getRingerMode()) {
	    case AudioManager.RINGER_MODE_SILENT:
	        silenceEnabled = true;
	        break;
	    case AudioManager.RINGER_MODE_VIBRATE:
	        silenceEnabled = true;
	        break;
	    case AudioManager.RINGER_MODE_NORMAL:
	        silenceEnabled = false;
	        break;
	    }
	    
        if (!silenceEnabled)
            new AlarmReceiver$1(this, context).start();
	}
}
