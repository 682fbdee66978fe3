/*
 * Looks up a location by the request's id, downloads its minute forecast and stores it on that
 * location. It then maps each stored record to a display row with unit-suffixed strings. The use
 * case is built with the IO dispatcher.
 */
package app.core

import android.content.Context
import com.zalrotra.digitalclockweather.R
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities
import kotlinx.coroutines.Dispatchers

class MinuteForecastLoader(
    private val context: Context
) : UseCase<ForecastRequest, List<MinuteForecastRecord>>(Dispatchers.IO) {

    /**
     * Record limit handed to the fetcher.
     */
    private val recordLimit = 10

    override fun execute(request: ForecastRequest): List<MinuteForecastRecord> {

        val repo = LocationRepository.getInstance(context)
        val location = repo.getLocation(request.locationId)

        TaggedLogger.tree.log("[mfc] [dmfduc] downloading data...")

        val fetcher = MinuteForecastFetcher()
        // The fetched entity replaces the location's previous one, so the mapping below reads only
        // fresh records.
        location.minuteForecastEntity = fetcher.fetch(
            context,
            location,
            recordLimit,
            request.options
        )

        val pi = WeatherRepository.getPrecipUnitId(
            ApplicationUtilities.getPrecipitationUnit(context)
        )
        val mm = context.resources.getString(R.string.unit_mm)
        val cm = context.resources.getString(R.string.unit_cm)
        val `in` = context.resources.getString(R.string.unit_in_short)

        return location.minuteForecastEntity.forecastRecords.mapIndexed { i, s ->

            // unit id 2 shows the inch value, otherwise millimetres
            val precipRate = if (s.angleX > 0.0f) {
                // Zero or negative precipitation yields an empty string; for example angleX 0.5
                // with unit id 1 gives 0.5 followed by the mm string.
                if (pi == 2) (s.angleY.toString() + `in`) else (s.angleX.toString() + mm)
            } else {
                ""
            }
            // Grain size likewise stays empty unless positive.
            val sandGrainSize = if (s.angleZ > 0.0f) s.angleZ.toString() + cm else ""

            // The index becomes the row position, and the flag is stored as the inverse of
            // enabled.
            MinuteForecastRecord(
                i,
                s.calendar.timeInMillis,
                s.count,
                !s.enabled,
                precipRate,
                sandGrainSize
            )
        }
    }
}
