/*
 * Holds the choices made during initial setup as LiveData so observers see each change. The
 * setters write through LiveData's value setter, so they must be called on the main thread.
 */
package com.zalrotra.digitalclockweather.ui.setup

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class InitialSetupViewModel: ViewModel() {

    /**
     * The toggles start with no value, so observers get nothing until the first setter call.
     */
    val forecastNotification = MutableLiveData<Boolean>()
    val fahrenheit = MutableLiveData<Boolean>()
    val weatherAlerts = MutableLiveData<Boolean>()
    val use24HourTime = MutableLiveData<Boolean>()

    /**
     * Each unit has a pref value and a separate display name, and each is written by its own
     * setter, so callers must set both to keep them in step.
     */
    val windSpeedUnitName = MutableLiveData<String>()
    val windSpeedUnitPref = MutableLiveData<String>()
    val pressureUnitPref = MutableLiveData<String>()
    val pressureUnitName = MutableLiveData<String>()

    fun setForecastNotification(isForecastNotification: Boolean) {
        forecastNotification.value = isForecastNotification
    }

    fun setFahrenheit(isFahrenheit: Boolean) {
        fahrenheit.value = isFahrenheit
    }

    fun setWeatherAlerts(isWeatherAlerts: Boolean) {
        weatherAlerts.value = isWeatherAlerts
    }

    fun setUse24HourTime(isUse24HourTime: Boolean) {
        use24HourTime.value = isUse24HourTime
    }

    /**
     * A null windSpeedUnitName is accepted and stored as null.
     */
    fun setWindSpeedUnitName(newWindSpeedUnitName: String?) {
        windSpeedUnitName.value = newWindSpeedUnitName
    }

    fun setWindSpeedUnitPref(pref: String) {
        windSpeedUnitPref.value = pref
    }

    fun setPressureUnitPref(pref: String) {
        pressureUnitPref.value = pref
    }

    /**
     * Like the wind speed name, a null pressure unit name is stored as it is.
     */
    fun setPressureUnitName(newPressureUnitName: String?) {
        pressureUnitName.value = newPressureUnitName
    }
}
