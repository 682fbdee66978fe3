/*
 * Plays the time beep on its own thread. AlarmReceiver creates it with the receiver's context and
 * starts it. run builds a MediaPlayer for the raw time_beep resource and starts playback.
 */
package com.zalrotra.digitalclockweather.utilities;

import android.content.Context;
import android.media.MediaPlayer;

import com.zalrotra.digitalclockweather.R;

final class AlarmReceiver$1 extends Thread {
            final AlarmReceiver receiver;
			final Context context;
				
			AlarmReceiver$1(AlarmReceiver alarmReceiver, Context receiverContext) 
            {
                super();
                receiver = alarmReceiver;
                context = receiverContext;
            }

            @Override
            public final void run() 
            {
            	MediaPlayer mp;
            	// MediaPlayer.create returns a player that is already prepared, so start can be
            	// called straight away.
            	mp = MediaPlayer.create(context, R.raw.time_beep);
            	mp.start();
            }
        }
