/*
 * Finishes a weather update. It saves locations, and if the default location (index 0) has weather
 * data, it sends update broadcasts, may show notifications, and starts a background send through
 * WearDataSender. It then requests a widget update. With a callback, it reports the index and
 * whether that location has data; without one, it broadcasts a weather-updated intent to Widget.
 */
package app.core

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.zalrotra.digitalclockweather.Widget
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities

internal class WeatherUpdateCompletedCoroutine(
    private val context: Context,
    private val i: Int,
    private val callback: ForecastLoader?
) {

    fun run() {
        AppLogger.log(context, "[wpd] [cor] [pwu] finished, i is $i")

        // save location data
        AppLogger.log(context, "[wpd] [cor] [pwu] saving data...")
        LocationUtils.saveLocations(context, LocationRepository.getInstance(context), false)

        // whether the updated location (the default one for -1) has weather data
        val hasWeatherData = try {
            // An index of -1 is looked up as 0, and any exception from the lookup counts as no
            // weather data.
            LocationRepository.getInstance(context).getLocation(if (i == -1) 0 else i).weatherData != null
        } catch (e: Exception) {
            false
        }

        // process default location data
        if (LocationRepository.getInstance(context).getLocation(0).weatherData != null) {
            AppLogger.log(context, "[wpd] [cor] [pwu] processing default location")

            ApplicationUtilities.sendUpdateBroadcast(context)

            // The forecast notification appears only for an update of index 0 with its preference
            // turned on.
            if (i == 0) {
                if (PrefsManager.getInstance().readBoolean(context, "displayWeatherForecastNotification", false)) {
                    WeatherNotificationHelper.showNotification(context)
                }
            }

            WearDataSender.getInstance(context).sendInBackground(context)

            if (PrefsManager.getInstance().readBoolean(context, "notifyOnWeatherUpdates", false)) {
                BroadcastHelper.sendBroadcastNotification(context)
            }
        }

        // update widget
        BroadcastHelper.sendWidgetUpdate(context)

        // calling back
        if (callback != null) {
            AppLogger.log(context, "[wpd] [cor] [pwu] calling callback")
            callback.refreshWidget(context, i, hasWeatherData)
        } else {
            AppLogger.log(context, "[wpd] [cor] [pwu] bdcst wup")
            val refreshIntent = Intent("com.zalrotra.dig.WEATHER_UPDATED")
            refreshIntent.putExtra("location_index", i)
            // The explicit component means only the Widget receiver gets this intent, with i under
            // location_index.
            refreshIntent.component = ComponentName(context, Widget::class.java)
            context.sendBroadcast(refreshIntent)
        }
    }
}
