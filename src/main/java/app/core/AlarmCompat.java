/*
 * One helper that schedules a wake-up alarm exactly when allowed and inexactly otherwise.
 */
package app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;

/**
 * Wake-up alarms at a wall-clock time that also fire in Doze. From Android 12 an exact alarm needs
 * the user's permission; without it the alarm is set inexact (it may come a few minutes late)
 * instead of failing.
 */
public final class AlarmCompat {
    private AlarmCompat() {
    }

    public static void setExactCompat(AlarmManager alarmManager, long triggerAtMillis, PendingIntent operation) {
        // The version test comes first because canScheduleExactAlarms exists only from Android 12;
        // below it, exact alarms need no permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            // RTC_WAKEUP takes wall-clock milliseconds since the epoch and wakes the device.
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
        }
    }
}
