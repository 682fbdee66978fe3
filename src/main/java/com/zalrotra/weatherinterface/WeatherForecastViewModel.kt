/*
 * init must run before requestLocation, or a view model built without a detector posts null; an
 * injected detector is kept rather than replaced. Each requestLocation launches a new detect in
 * viewModelScope, which is cancelled when the view model is cleared, and sets the result on the
 * main thread.
 */
package com.zalrotra.weatherinterface

import android.content.Context
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.LocationDetector
import kotlinx.coroutines.launch

/**
 * Finds the device position once for the forecast screen's first run, through its [LocationDetector]
 * (handed in by the view model component, or made by [init]). The result arrives through
 * [getLocationData]: a fix, or null when none could be had.
 */
class WeatherForecastViewModel(private var detector: LocationDetector? = null) : ViewModel() {
    private val locationData = MutableLiveData<Location?>()

    fun init(context: Context) {
        if (detector == null) {
            detector = LocationDetector(context)
        }
    }

    fun getLocationData(): LiveData<Location?> = locationData

    fun requestLocation() {
        viewModelScope.launch {
            locationData.value = detector?.detect()
        }
    }
}
