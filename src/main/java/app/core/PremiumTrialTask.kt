/*
 * Starts a premium background trial when executed. It schedules an exact alarm for now plus the
 * configured trial hours, stores that end time, sets the preview flag, then adds one to the stored
 * trial count.
 */
package app.core

import android.app.AlarmManager
import android.content.Context
import com.zalrotra.digitalclockweather.skinning.weatherbackgrounds.preview.ui.PreviewThemeActivity
import kotlinx.coroutines.Dispatchers
import kotlin.Unit
import java.util.Calendar

class PremiumTrialTask(context: PreviewThemeActivity) : UseCase<Unit, Unit>(
    Dispatchers.IO
) {

    private val appContext: Context = context

    public override fun execute(parameters: Unit) {
        TaggedLogger.tree.tag("PremiumBackground").debug("Enable Premium Background Trial Period")
        val prefs = PrefsManager.getInstance()

        // end of the trial period
        val trialPeriodCalendar: Calendar = Calendar.getInstance()
        // For example, 48 configured hours at 10:00 put the end at 10:00 two days later.
        trialPeriodCalendar.add(Calendar.HOUR, AppSettings.getInstance().getAniBgTrialPeriodHours())
        // schedule an alarm for the end of the trial
        val alarmManager = appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        ExactAlarmScheduler(alarmManager, appContext).scheduleTrialAlarm(trialPeriodCalendar.timeInMillis)
        // The stored value is the trial's end time, the same instant the alarm uses.
        prefs.writeLong(
            appContext,
            "preview_premium_bg_start_millis",
            trialPeriodCalendar.timeInMillis
        )
        prefs.writeBoolean(
            appContext,
            "preview_premium_bg",
            true
        )
        val trials = prefs.readInt(
            appContext, 0,
            "preview_premium_bg_trials"
        )
        // Counts every call, so repeated trials accumulate.
        prefs.writeInt(
            appContext,
            trials + 1,
            "preview_premium_bg_trials"
        )
    }
}
