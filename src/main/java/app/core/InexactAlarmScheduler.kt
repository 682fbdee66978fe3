/*
 * Schedules and cancels a single wake-up broadcast to a trial-period receiver at a given
 * wall-clock time. Both methods build the broadcast PendingIntent with the same request code,
 * target class and flags. Cancellation only reaches an alarm whose PendingIntent matches the one
 * built in cancelInexactAlarm.
 */
package app.core

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import com.zalrotra.digitalclockweather.skinning.weathericons.domain.PremiumIconTrialPeriodBroadcastReceiver

class InexactAlarmScheduler(private val alarmManager: AlarmManager,
                            private val context: Context) {

    fun scheduleInexactAlarm(triggerAtMillis: Long) {
        // Before Android 12 no permission check is needed; from Android 12 on, the method returns
        // without scheduling unless the app is allowed to set exact alarms.
        val shouldScheduleAlarm = (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) || alarmManager.canScheduleExactAlarms()

        if (!shouldScheduleAlarm) {
            return
        }

        val taskIntent = Intent("com.zalrotra.digitalclockweather.ACTION_INEXACT_FIRED")
        taskIntent.setClass(context, PremiumIconTrialPeriodBroadcastReceiver::class.java)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            taskIntent.action = Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM
        }

        // FLAG_UPDATE_CURRENT updates an existing matching PendingIntent instead of creating a
        // second one; FLAG_IMMUTABLE exists only from API 23, which is why the version check is
        // there.
        val sender = PendingIntent.getBroadcast(
            context,
            101,
            taskIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            else PendingIntent.FLAG_UPDATE_CURRENT
        )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AlarmCompat.setExactCompat(
                alarmManager,
                triggerAtMillis,
                sender
            )
        } else {
            // RTC_WAKEUP reads triggerAtMillis as wall-clock time and wakes the device when the
            // alarm fires.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, sender)
        }
    }

    fun cancelInexactAlarm() {
        // intent used to schedule the alarm
        val intent = Intent("com.zalrotra.digitalclockweather.ACTION_INEXACT_FIRED")
        intent.setClass(context, PremiumIconTrialPeriodBroadcastReceiver::class.java)

        val pendingIntent = PendingIntent.getBroadcast(
            context, 101, intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            else PendingIntent.FLAG_UPDATE_CURRENT
        )
        alarmManager.cancel(pendingIntent)
    }
}
