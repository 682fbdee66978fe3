/*
 * Wraps reverseGeocode so that a failed lookup becomes null instead of an exception;
 * analyticsValue is only held here, for callers to set and read.
 */
package app.core

import android.content.Context
import android.location.Address

/**
 * The device-geocoder step of a reverse geocode (ReverseGeocodeCoroutine): the address cache, then
 * Android's Geocoder. analyticsValue names what asked for the lookup ("my location", "app start"...).
 */
class GeocoderLocator {
    var analyticsValue: String = ""

    /**
     * The addresses at the coordinates, or null when the geocoder fails.
     */
    suspend fun geocodeAddress(context: Context, latitude: Double, longitude: Double): List<Address>? {
        return try {
            reverseGeocode(context, latitude, longitude)
        } catch (e: Exception) {
            AppLogger.log(context, "[loc] [geo] geocoder error, " + e.message)
            null
        }
    }
}
