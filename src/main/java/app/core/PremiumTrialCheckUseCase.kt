/*
 * Checks on the IO dispatcher whether the premium-icon preview trial is still running and keeps
 * the alarm in step with it. While the trial runs, an alarm is scheduled for the stored time.
 * Otherwise the alarm is cancelled and the trial preferences and icon theme are reset.
 */
package app.core

import android.app.AlarmManager
import android.content.Context
import com.zalrotra.digitalclockweather.skinning.weathericons.WeatherIconsSettings
import kotlinx.coroutines.Dispatchers
import kotlin.Unit
import java.util.Calendar

class PremiumTrialCheckUseCase(
    private val context: Context
) : UseCase<Unit, Unit>(
    executionDispatcher = Dispatchers.IO
) {
    override fun execute(parameters: Unit) {
        TaggedLogger.tree.tag("[pit]").log("Check premium icon Trial Period")
        val exactAlarmScheduler = InexactAlarmScheduler(
            context.getSystemService(Context.ALARM_SERVICE) as AlarmManager,
            context)
        val prefs = PrefsManager.getInstance()
        val currentTimeMillis = Calendar.getInstance().timeInMillis
        val endTimeMillis = prefs.readLong(
            context,
            "preview_premium_icons_start_millis",
            0L)
        // The stored value is compared as the trial's end time; 0 means no trial was started and
        // leads to the reset branch.
        if (currentTimeMillis < endTimeMillis && endTimeMillis != 0L) { // Trial period has not expired
            exactAlarmScheduler.scheduleInexactAlarm(endTimeMillis)
        } else {
            // Trial period has expired, deactivate premium trial flag
            TaggedLogger.tree.tag("[pit]").log("reset Premium icon trial period")
            exactAlarmScheduler.cancelInexactAlarm()
            prefs.writeBoolean(context, "preview_premium_icons", false)
            // Writing 0 sends later checks down this branch again, where they repeat the same
            // writes.
            prefs.writeLong(context, "preview_premium_icons_start_millis", 0L)
            WeatherIconsSettings.resetWeatherIconsTheme(context)
        }
    }

}
