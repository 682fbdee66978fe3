/*
 * Plays an hourly chime. Each delivery to onReceive calls playHourAlarm and then re-arms the next
 * alarm while the playHourSound preference stays on. playHourAlarm gives up in silent or vibrate
 * mode and otherwise refreshes the widgets. It then plays only when the current hour falls inside
 * the start and end times stored as "H:M" strings, of which only the hour counts. The sound,
 * either a stored URI or the bundled time_beep, plays on a separate thread.
 */
package com.zalrotra.digitalclockweather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.zalrotra.digitalclockweather.R;

import java.util.Calendar;

import app.core.AppLogger;
import app.core.BroadcastHelper;
import app.core.HourAlarmScheduler;
import app.core.PrefsManager;

public class HourAlarmReceiver extends BroadcastReceiver {

    public static final int initialValue = 0;

    @Override
    public final void onReceive(final Context context, Intent intent) {
        // Playing and rescheduling share one try, so an exception while playing is logged and the
        // next alarm is not scheduled on this delivery.
        try {
            AppLogger.log(context, "[hal] [fire] hour");
            playHourAlarm(context);
            if (PrefsManager.getInstance().readBoolean(context, "playHourSound", false)) {
                AppLogger.log(context, "[hal] Rescheduling hour alarm");
                HourAlarmScheduler.scheduleHourAlarm(context);
            }
        } catch (Exception e) {
            AppLogger.logException(e, context);
        }
    }

    public static void playHourAlarm(Context context) {
        // do nothing in silent or vibrate mode
        boolean isSilentMode = false;
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Any ringer mode other than the three listed leaves isSilentMode false.
        switch (am.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                isSilentMode = true;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                isSilentMode = true;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                isSilentMode = false;
                break;
        }
        if (isSilentMode) {
            return;
        }

        // Widgets are refreshed on every chime that is not muted, even outside the allowed hours.
        BroadcastHelper.updateWidgets(context);

        // do not proceed if the current time is not between startHour and endHour
        String s = PrefsManager.getInstance().readString(context, "hourSoundStartTime", "7:0");
        // Only the text before the first colon is parsed, so "7:30" gives 7 and the minutes are
        // ignored; an unparseable hour leaves 0.
        String[] a = s.split(":");
        int startHour = 0;
        try {
            startHour = Integer.parseInt(a[0]);
        } catch (NumberFormatException e) {
        }
        s = PrefsManager.getInstance().readString(context, "hourSoundEndTime", "23:0");
        a = s.split(":");
        int endHour = 0;
        try {
            endHour = Integer.parseInt(a[0]);
        } catch (NumberFormatException e) {
        }

        Calendar c = Calendar.getInstance();

        int currentHour = c.get(Calendar.HOUR_OF_DAY);
        boolean displayNotification = false;
        // An end of "0:0" becomes 24, so a start of 7 gives the plain range 7 to 24 instead of a
        // wrapped one.
        if (endHour == 0) {
            endHour = 24;
            AppLogger.log(context, "[hal] Adjusting end hour to 24");
        }
        AppLogger.log(context, "[hal] " + "Hour alarm: " + startHour + " >= " + currentHour + " <= " + endHour);

        // Equal hours, such as 8 and 8, play at every hour.
        if (startHour == endHour) {
            displayNotification = true;
        } else if (startHour < endHour) {
            // Both ends are inclusive: with 7 and 23 the chime plays from 7 through 23 and is
            // silent at hours 0 to 6.
            if ((currentHour >= startHour && currentHour <= endHour)) {
                displayNotification = true;
            }
        } else if (startHour > endHour) {
            // the range wraps around midnight
            if (!(currentHour > endHour && currentHour < startHour)) {
                displayNotification = true;
            }
        }

        if (displayNotification) {
            // The thread reads the sound preference and checks the ringer mode again before
            // playing. An empty preference selects the bundled time_beep; any other value is
            // parsed as a URI. MediaPlayer.create returns null when the source cannot be prepared,
            // and then nothing plays.
            Thread t = new Thread() {
                @Override
                public final void run() {
                    String hourNotificationSound = PrefsManager.getInstance().readString(context, "hourNotificationSound", "");
                    if (hourNotificationSound.equalsIgnoreCase("")) {
                        int ringerMode = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
                        boolean isSilent = ringerMode == AudioManager.RINGER_MODE_SILENT
                                || ringerMode == AudioManager.RINGER_MODE_VIBRATE;
                        if (!isSilent) {
                            MediaPlayer mp = MediaPlayer.create(context, R.raw.time_beep);
                            if (mp != null) {
                                mp.start();
                            }
                        }
                    } else {
                        Uri uri = Uri.parse(hourNotificationSound);
                        int ringerMode = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
                        boolean isSilent = ringerMode == AudioManager.RINGER_MODE_SILENT
                                || ringerMode == AudioManager.RINGER_MODE_VIBRATE;
                        if (!isSilent) {
                            MediaPlayer mp = MediaPlayer.create(context, uri);
                            if (mp != null) {
                                mp.start();
                            }
                        }
                    }
                }
            };
            t.start();
        }
    }
}
