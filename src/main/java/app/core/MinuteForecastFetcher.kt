/*
 * The request asks WeatherFonts.fetch for the place's conditions path with a 1-minute filter and
 * plimit set to limit, cached under the location id plus ".aer_mf". Each entry of the periods
 * array in the answer's first object becomes one TimeState in a new MoonData, in the order of the
 * answer.
 */
package app.core

import android.content.Context
import java.util.Calendar

/**
 * Fetches a location's minute-by-minute precipitation forecast (MinuteForecastLoader) from the
 * Aeris conditions endpoint (WeatherFonts.fetch): one record per minute from now, at most limit,
 * kept for Remote Config minute_forecast_caching_period minutes unless reload. Without an answer
 * the result holds no records, and the minute forecast screen shows its "no data" state.
 */
class MinuteForecastFetcher {

    fun fetch(context: Context, location: WeatherData2, limit: Int, reload: Boolean): MoonData {
        val result = MoonData()
        // A null answer, or one without a first object or a periods array, returns the empty
        // result at once, so callers always get a MoonData.
        val periods = WeatherFonts.fetch(context, "conditions/" + WeatherFonts.place(location) + "?filter=1min&plimit=$limit&",
            location.locationId + ".aer_mf", AppSettings.getInstance().minuteForecastCachingPeriod, reload)
            ?.optJSONObject(0)?.optJSONArray("periods") ?: return result
        for (i in 0 until periods.length()) {
            val period = periods.getJSONObject(i)
            val record = TimeState()
            // timestamp is in seconds: a value of 60 becomes 60000 ms.
            record.calendar = Calendar.getInstance().apply { timeInMillis = period.getLong("timestamp") * 1000 }
            record.count = WeatherUtils.mapIconCode(period.optString("weatherPrimaryCoded"))
            // A period without isDay counts as day.
            record.enabled = period.optBoolean("isDay", true)
            // Rates per hour: liquid equivalent in mm and in inches, snow in cm.
            record.angleX = period.optDouble("precipRateMM", 0.0).toFloat()
            record.angleY = period.optDouble("precipRateIN", 0.0).toFloat()
            record.angleZ = period.optDouble("snowRateCM", 0.0).toFloat()
            result.forecastRecords.add(record)
        }
        TaggedLogger.tree.log("[mfc] %d records; %s", periods.length(), location.locationName)
        return result
    }
}
