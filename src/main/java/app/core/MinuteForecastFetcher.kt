package app.core

import android.content.Context

/**
 * Fetches a location's minute-by-minute precipitation forecast (MinuteForecastLoader). The app's
 * code names no host or URL for it, so there is no source to ask: the result holds no records, and
 * the minute forecast screen shows its "no data" state.
 */
class MinuteForecastFetcher {

    fun fetch(context: Context, location: WeatherData2, limit: Int, reload: Boolean): MoonData {
        Logger3.tree.log("[mfc] no minute forecast source; %s", location.locationName)
        return MoonData()
    }
}
