/*
 * Pushes a newly computed view-model value into its live data on each tick of the minute-forecast
 * tick flow.
 */
package com.zalrotra.weatherinterface.minuteforecast

import kotlinx.coroutines.flow.collectLatest

class MinuteForecastStartTimer(
    private val model: MinuteForecastViewModel
) {

    suspend fun run() {
        model.minuteForecastTicks()
            .collectLatest {
                model.liveData.value = model.nextValue()
                model.nextValue()
            }
    }
}
