/*
 * Arms and disarms a single alarm that delivers a broadcast to TrialPeriodBroadcastReceiver at a
 * given wall-clock time. Both methods rebuild the same Intent, request code 101 and flags. That
 * match is what lets cancelTrialAlarm find the PendingIntent that scheduleTrialAlarm registered,
 * so changing one method without the other leaves the alarm uncancellable.
 */
package app.core

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.zalrotra.digitalclockweather.skinning.weatherbackgrounds.preview.domain.TrialPeriodBroadcastReceiver

/**
 * Schedules and manages a trial-period alarm using exact or inexact alarms.
 */
class ExactAlarmScheduler(
    private val alarmManager: AlarmManager,
    private val context: android.content.Context,
) {

    fun scheduleTrialAlarm(triggerAtMillis: Long) {
        val receiverIntent = Intent("com.zalrotra.digitalclockweather.ACTION_INEXACT_FIRED").apply {
            setClass(context, TrialPeriodBroadcastReceiver::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On Android 12 and later the action is overwritten with the exact-alarm settings
                // action, so there the fired intent carries that action instead.
                action = android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM
            }
        }
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent, so scheduling again replaces the
        // earlier alarm rather than adding a second one. FLAG_IMMUTABLE is only added on API 23
        // and later.
        val pendingIntent = PendingIntent.getBroadcast(context, 101, receiverIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            else PendingIntent.FLAG_UPDATE_CURRENT)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AlarmCompat.setExactCompat(alarmManager, triggerAtMillis, pendingIntent)
        } else {
            @Suppress("DEPRECATION")
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent)
        }
    }

    fun cancelTrialAlarm() {
        val receiverIntent = Intent("com.zalrotra.digitalclockweather.ACTION_INEXACT_FIRED").apply {
            setClass(context, TrialPeriodBroadcastReceiver::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                action = android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM
            }
        }
        val pendingIntent = PendingIntent.getBroadcast(context, 101, receiverIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            else PendingIntent.FLAG_UPDATE_CURRENT)

        alarmManager.cancel(pendingIntent)
    }

}
