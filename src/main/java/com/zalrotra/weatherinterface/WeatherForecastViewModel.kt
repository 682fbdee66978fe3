package com.zalrotra.weatherinterface

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.LocationSource
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

/**
 * Finds the device position once for the forecast screen's first run. The result arrives through
 * [getLocationData]: a fix, or null when none could be had (no provider, no permission, timeout).
 */
class WeatherForecastViewModel : ViewModel() {
    private val locationData = MutableLiveData<Location?>()
    private var appContext: Context? = null

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    fun getLocationData(): LiveData<Location?> = locationData

    /**
     * A last-known fix of the past 15 minutes is used at once; otherwise one fresh fix is awaited
     * for at most [FIX_TIMEOUT_MILLIS].
     */
    fun requestLocation() {
        viewModelScope.launch {
            val context = appContext
            val location = if (context == null) null else
                LocationSource.getLastKnownLocation(context) ?: requestFreshLocation(context)
            locationData.value = location
        }
    }

    @SuppressLint("MissingPermission")
    private suspend fun requestFreshLocation(context: Context): Location? =
        withTimeoutOrNull(FIX_TIMEOUT_MILLIS) {
            suspendCancellableCoroutine { cont ->
                val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
                val provider = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
                    .firstOrNull { lm != null && lm.isProviderEnabled(it) }
                if (lm == null || provider == null) {
                    cont.resume(null)
                    return@suspendCancellableCoroutine
                }
                val listener = object : LocationListener {
                    override fun onLocationChanged(location: Location) {
                        lm.removeUpdates(this)
                        if (cont.isActive) cont.resume(location)
                    }
                }
                try {
                    lm.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper())
                } catch (e: SecurityException) {
                    cont.resume(null)
                    return@suspendCancellableCoroutine
                }
                cont.invokeOnCancellation { lm.removeUpdates(listener) }
            }
        }

    private companion object {
        const val FIX_TIMEOUT_MILLIS = 30_000L
    }
}
