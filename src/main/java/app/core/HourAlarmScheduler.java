/*
 * Computes the next full hour and registers one wake-up broadcast to HourAlarmReceiver for it:
 * exact when allowed, otherwise within a five-minute window.
 */
package app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zalrotra.digitalclockweather.receivers.HourAlarmReceiver;

import java.util.Calendar;

/**
 * Sets the alarm for the hourly chime: HourAlarmReceiver fires at the start of the next hour and
 * sets the following one itself while "playHourSound" is on.
 */
public final class HourAlarmScheduler {

    /**
     * A fixed request code with FLAG_UPDATE_CURRENT reuses the same PendingIntent, so each call
     * replaces the alarm set before instead of adding another.
     */
    private static final int REQUEST_CODE = 1002;

    private HourAlarmScheduler() {
    }

    public static void scheduleHourAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Without the alarm service no alarm is set, and nothing is logged.
        if (alarmManager == null) {
            return;
        }
        Calendar next = Calendar.getInstance();
        // Adding an hour and then zeroing the lower fields gives the next full hour: 14:37 becomes
        // 15:00, exactly 14:00 becomes 15:00, and 23:10 becomes 00:00 of the next day.
        next.add(Calendar.HOUR_OF_DAY, 1);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);

        Intent intent = new Intent(context, HourAlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AppLogger.log(context, "[hal] next hour alarm at " + next.getTime());
        // Without the exact-alarm permission (Android 12+) the chime may come a few minutes late.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), pendingIntent);
        } else {
            // The window opens at the full hour and lasts five minutes.
            alarmManager.setWindow(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), 5 * 60 * 1000L, pendingIntent);
        }
    }
}
