package com.zalrotra.digitalclockweather.ui.setup

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Each value stays null, and observers get nothing, until its setter is first called. The setters
 * use setValue, so they must be called on the main thread.
 */
class InitialSetupViewModel: ViewModel() {

    val storageGranted = MutableLiveData<Boolean>()
    val locationGranted = MutableLiveData<Boolean>()
    val backgroundGranted = MutableLiveData<Boolean>()
    val notificationsGranted = MutableLiveData<Boolean>()

    val city = MutableLiveData<String>()
    val temperatureUnitPref = MutableLiveData<String>()
    val windUnitPref = MutableLiveData<String>()
    val language = MutableLiveData<String>()

    fun setStorageGranted(isStorageGranted: Boolean) {
        storageGranted.value = isStorageGranted
    }

    fun setLocationGranted(isLocationGranted: Boolean) {
        locationGranted.value = isLocationGranted
    }

    fun setBackgroundGranted(isBackgroundGranted: Boolean) {
        backgroundGranted.value = isBackgroundGranted
    }

    fun setNotificationsGranted(isNotificationsGranted: Boolean) {
        notificationsGranted.value = isNotificationsGranted
    }

    /**
     * A null city is accepted and stored as null.
     */
    fun setCity(newCity: String?) {
        city.value = newCity
    }

    fun setTemperatureUnitPref(pref: String) {
        temperatureUnitPref.value = pref
    }

    fun setWindUnitPref(pref: String) {
        windUnitPref.value = pref
    }

    fun setLanguage(newLanguage: String?) {
        language.value = newLanguage
    }
}
