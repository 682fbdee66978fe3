/*
 * Resolves one device location in a coroutine. detect returns the recent fix from LocationSource
 * when there is one. Otherwise it suspends on requestFreshLocation, which registers a one-shot
 * listener with LocationManager and ends when a fix arrives or the timeout cancels it.
 */
package app.core

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

/**
 * Finds the device position once: a last-known fix of the past 15 minutes at once, otherwise one
 * fresh fix awaited for at most [FIX_TIMEOUT_MILLIS]; null when none could be had (no provider, no
 * permission, timeout).
 */
class LocationDetector(context: Context) {
    private val context = context.applicationContext

    suspend fun detect(): Location? = LocationSource.getLastKnownLocation(context) ?: requestFreshLocation()

    @SuppressLint("MissingPermission")
    private suspend fun requestFreshLocation(): Location? =
        withTimeoutOrNull(FIX_TIMEOUT_MILLIS) {
            // GPS is tried before network, and only an enabled provider is used.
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
                        // The listener removes itself on the first fix, so at most one location is
                        // delivered. The isActive check avoids resuming after the timeout has
                        // cancelled.
                        lm.removeUpdates(this)
                        if (cont.isActive) cont.resume(location)
                    }
                }
                try {
                    // Updates arrive on the main looper. A missing permission throws
                    // SecurityException, which resumes with null instead of failing.
                    lm.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper())
                } catch (e: SecurityException) {
                    cont.resume(null)
                    return@suspendCancellableCoroutine
                }
                // On timeout, cancellation removes the listener, so no updates keep running after
                // null is returned.
                cont.invokeOnCancellation { lm.removeUpdates(listener) }
            }
        }

    private companion object {
        const val FIX_TIMEOUT_MILLIS = 30_000L
    }
}
