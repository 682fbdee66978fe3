package app.core

import android.content.Context
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fetches the weather data of the stored locations in parallel, then updates the widget.
 */
fun execute(context: Context, applicationPath: String, useWifiOnly: Boolean, forecastType: Int, forecastLoader: ForecastLoader?, widgetId: Int, forceUpdate: Boolean){

    // The work is not tied to the caller, so execute returns before any fetch starts or finishes.
    GlobalScope.launch {
        try {

            // Create empty mutable list
            val tasks = mutableListOf<Deferred<Unit>>()

            // Loop locations (at most 10) and fetch the weather data
            var i = 0
            // The count is re-read on every pass and capped at ten locations.
            while (i < LocationRepository.getInstance(context).count() && i < 10) {
                // Copied to a val so each async block keeps its own index instead of sharing the
                // changing loop variable.
                val locationIndex = i

                //create the new async task to get the data
                AppLogger.log(context, "[wpd] [cor] [gsl] check i = $locationIndex")
                // Only refresh if this is all widgets, or this widget matches i
                if (widgetId == -1 || widgetId == locationIndex) {
                    AppLogger.log(context, "[wpd] [cor] [gsl] adding request for $locationIndex")
                    // A fetch that throws makes awaitAll rethrow, which sends control to the catch
                    // block.
                    tasks.add(this.async {
                        withContext(Commands.appDispatcher) {
                            fetchSingleWeather(
                                locationIndex,
                                forecastType,
                                context,
                                applicationPath,
                                useWifiOnly,
                                forceUpdate
                            )
                        }
                    })
                }
                i++
            }

            // With no matching index the list is empty, awaitAll returns at once and the widget is
            // still updated.
            AppLogger.log(context, "[wpd] [cor] [gsl] awaiting ${tasks.size} tasks")

            //wait for all tasks to complete
            tasks.awaitAll()

            AppLogger.log(context, "[wpd] [cor] [gsl] tasks completed")

            // return the widget updating
            withContext(Commands.appDispatcher2) {
                // update the views
                WeatherUpdateCompletedCoroutine(context, widgetId, forecastLoader)
            }

        } catch (ex: Exception){
            AppLogger.log(context, "[wpd] [cor] [gsl] error executing tasks... ${ex}.message")

            // Update the widget failure
            forecastLoader!!.refreshWidget(context, widgetId, false)

            ex.printStackTrace()
        }
    }
}
