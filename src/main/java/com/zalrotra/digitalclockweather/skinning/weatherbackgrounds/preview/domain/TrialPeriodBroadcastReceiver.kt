/*
 * Runs when the premium background trial alarm fires and decides, from the stored end time,
 * whether to re-arm the alarm or end the trial. onReceive moves the work to an IO coroutine and
 * uses goAsync to keep the broadcast open until checkTrialPeriod returns. Ending the trial cancels
 * the alarm and clears both the flag and the stored end time.
 */
package com.zalrotra.digitalclockweather.skinning.weatherbackgrounds.preview.domain

import android.app.AlarmManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.core.ExactAlarmScheduler
import app.core.TaggedLogger
import app.core.PrefsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The alarm set at the end of a premium background trial (ExactAlarmScheduler). A trial that has
 * not ended yet (the clock was changed) gets its alarm again; an ended one is switched off:
 * "preview_premium_bg" false and no end time. The screens that draw the background (forecast
 * screen, live wallpaper) then drop a premium background for a user without premium.
 */
class TrialPeriodBroadcastReceiver : BroadcastReceiver() {

    /**
     * With SupervisorJob, one failed check does not cancel the scope for other checks launched
     * from it.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    override fun onReceive(context: Context, intent: Intent) {
        // goAsync lets onReceive return at once while the broadcast stays pending. The finally
        // block finishes it even when the check throws, so the system is not left waiting.
        val pendingResult = goAsync()
        scope.launch {
            try {
                checkTrialPeriod(context.applicationContext)
            } finally {
                pendingResult?.finish()
            }
        }
    }

    private fun checkTrialPeriod(context: Context) {
        TaggedLogger.tree.tag("[pbt]").log("Check premium background trial period")
        val scheduler = ExactAlarmScheduler(
            context.getSystemService(Context.ALARM_SERVICE) as AlarmManager, context)
        val prefs = PrefsManager.getInstance()
        // The key holds the end of the trial; 0 means no trial.
        val endTimeMillis = prefs.readLong(context, "preview_premium_bg_start_millis", 0L)
        // Example: an end time 1000 ms from now re-arms the alarm for that same time. An end time
        // at or before now, or 0, goes to the reset.
        if (endTimeMillis != 0L && System.currentTimeMillis() < endTimeMillis) {
            scheduler.scheduleTrialAlarm(endTimeMillis)
        } else {
            TaggedLogger.tree.tag("[pbt]").log("reset premium background trial period")
            // The alarm is cancelled as well as the preferences cleared, so a leftover alarm
            // cannot fire for a trial that is already over.
            scheduler.cancelTrialAlarm()
            prefs.writeBoolean(context, "preview_premium_bg", false)
            prefs.writeLong(context, "preview_premium_bg_start_millis", 0L)
        }
    }
}
