/*
 * Bridges the asynchronous Geocoder listener to a suspended coroutine. Each result callback stores
 * the processed first address, if there is one, in the shared holder and resumes the waiting
 * continuation with the holder's value.
 */
package app.core

import android.content.Context
import android.location.Address
import android.location.Geocoder
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class GeocodeCallback(
    private val location: ValueHolder<LocationRepository?>,
    context: Context,
    private val continuation: CancellableContinuation<LocationRepository?>
) : Geocoder.GeocodeListener {

    override fun onGeocode(addresses: MutableList<Address>) {
        // When the list is empty, the holder keeps its preset value, and the caller receives that
        // value.
        if (addresses.isNotEmpty()) {
            location.value = LocationUtils.processAddress(
                addresses,
                addresses[0].latitude,
                addresses[0].longitude
            )
        }
        TaggedLogger.tree.debug("[loc] [geo] returning result")
        continuation.resume(location.value)
    }

}
