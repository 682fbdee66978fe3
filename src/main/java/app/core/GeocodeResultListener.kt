/*
 * Bridges Geocoder's callback into a suspended coroutine: each callback resumes the continuation
 * it was given, either with the address list or with an exception.
 */
package app.core

import android.content.Context
import android.location.Address
import android.location.Geocoder
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

/**
 * API 33 answer of a reverse geocode: the addresses are cached for the coordinates and handed to
 * the waiting coroutine; an error resumes it with an IOException.
 */
internal class GeocodeResultListener(
    private val context: Context,
    private val latitude: Double,
    private val longitude: Double,
    private val continuation: CancellableContinuation<List<Address>?>
) : Geocoder.GeocodeListener {

    override fun onGeocode(addresses: MutableList<Address>) {
        // An empty result is not cached but is still handed back as an empty list.
        if (addresses.isNotEmpty()) {
            GeoCache.cacheAddresses(context, latitude, longitude, addresses)
        }
        continuation.resume(addresses)
    }

    override fun onError(errorMessage: String?) {
        // A null message is replaced, so the exception always carries text.
        continuation.resumeWithException(IOException(errorMessage ?: "geocoder error"))
    }
}
