/*
 * Turns a suspending reverse-geocode call into a cancellable suspension that resumes with up to
 * five Address results, with null, or with an exception. A hit in GeoCache resumes at once. A miss
 * queries Geocoder: on API 33 and later it uses the listener overload, which is handed the
 * continuation; below that it uses the blocking overload and caches any non-null result before
 * resuming. Each path first logs an analytics event through WidgetHelper that records whether the
 * cache or the server answered.
 */
package app.core

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Build
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Reverse geocodes the given coordinates, answering from the address cache when it has them.
 */
suspend fun reverseGeocode(context: Context, latitude: Double, longitude: Double): List<Address>? {
    // The block runs on the caller's thread, so below API 33 the blocking Geocoder lookup also
    // runs on the caller's dispatcher.
    return suspendCancellableCoroutine<List<Address>?> {
        try {
            val cachedAddresses = GeoCache.loadCachedAddresses(context, latitude, longitude)
            if (cachedAddresses != null) {
                WidgetHelper.getInstance(context).logStringEventAsync(
                    context,
                    "ca_network", "reverse_geocoder_cache", "geocoder"
                )
                it.resume(cachedAddresses)
            } else {
                WidgetHelper.getInstance(
                    context
                ).logStringEventAsync(
                    context,
                    "ca_network",
                    "reverse_geocoder_server",
                    "geocoder"
                )
                val geocoder = Geocoder(context, Locale.getDefault())

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // This branch never resumes the continuation itself; GeocodeResultListener
                        // receives it and must resume it with the result or the error.
                        geocoder.getFromLocation(
                            latitude,
                            longitude,
                            5,
                            GeocodeResultListener(context, latitude, longitude, it)
                        )
                    } else {
                        val addresses = geocoder.getFromLocation(latitude, longitude, 5)
                        if (addresses != null) {
                            // A null result is not cached, but it is still passed to the caller as
                            // null.
                            GeoCache.cacheAddresses(context, latitude, longitude, addresses)
                        }
                        it.resume(addresses)
                    }
                } catch (e: Exception) {
                    // Errors from Geocoder resume the caller without logging; only the outer catch
                    // writes to TaggedLogger.
                    it.resumeWithException(e)
                }
            }
        } catch (e: Exception) {
            // Failures in the cache lookup, cache writes or event logging arrive here, are logged,
            // and are then rethrown to the suspended caller.
            TaggedLogger.tree.logException(e)
            it.resumeWithException(e)
        }
    }
}
