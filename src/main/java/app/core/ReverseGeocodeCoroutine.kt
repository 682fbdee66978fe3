/*
 * Resolves a latitude and longitude to a list of addresses by trying providers in turn, each only
 * while the shared holder is still null or empty. The result then goes to an optional callback.
 * The holder is written in place, so its owner sees the final list too. The callback runs even
 * when resolution throws, receiving whatever the holder held at that point.
 */
package app.core

import android.content.Context
import android.location.Address
import android.location.Location
import java.util.Locale

class ReverseGeocodeCoroutine(
    private val fetcher: GeocoderLocator,
    private val requestSource: Int,
    private val context: Context,
    private val addressesHolder: ValueHolder<List<Address>?>,
    private val latitude: Double,
    private val longitude: Double,
    private val sourceTag: String,
    private val description: String,
    private val callback: ForecastLoader?
) {
    suspend fun resolveAddresses() {

        try {
            // The request source code selects the label stored on the fetcher and sent with the
            // reverse_geocoder analytics event; unlisted codes send "unknown".
            fetcher.analyticsValue = when (requestSource) {
                2 -> "my location"
                4 -> "app start"
                3 -> "auto location"
                1 -> "app setup"
                else -> "unknown"
            }

            WidgetHelper.getInstance(context)
                .logStringEventAsync(context, "ca_network", "reverse_geocoder",
                    fetcher.analyticsValue
                )

            val settings = AppSettings.getInstance()
            // This first provider runs only when its setting is on and the source is 1 or 2. For
            // other sources the holder keeps its incoming value, and a non-empty value skips every
            // later provider.
            if (settings.isTruewayGeocoderEnabled) {
                if (requestSource == 2 ||
                    requestSource == 1
                ) {
                    addressesHolder.value = ReverseGeocoder.fetchAddresses(context, latitude, longitude)
                }
            }
            // Each fallback runs only if the earlier steps left the holder null or empty.
            if (addressesHolder.value.isNullOrEmpty()) {
                AppLogger.log(context, "[loc] [lad] null, using geocoder")
                addressesHolder.value = fetcher.geocodeAddress(context, latitude, longitude)
            }
            if (addressesHolder.value.isNullOrEmpty()) {
                if (AppSettings.getInstance().isLocationIqEnabled) {
                    AppLogger.log(context, "[loc] [lad] using liq")
                    addressesHolder.value = LiquidLocationProvider.getAddresses(context, latitude, longitude)
                }
            }
            if (addressesHolder.value.isNullOrEmpty()) AppLogger.log(context, "[loc] [lad] result is null")
            else AppLogger.log(context, "[loc] [lad] result is ok")

            val addresses = addressesHolder.value
            // If the first address's street name is "unnamed road" in any letter case, its
            // thoroughfare is set to an empty string; other addresses are left alone.
            if (!addresses.isNullOrEmpty()) {
                if (addresses[0].thoroughfare != null) {
                    if (addresses[0].thoroughfare.lowercase(Locale.US) == "unnamed road") addresses[0].thoroughfare =
                        ""
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The location is built with the "manual" provider and may be passed along with a null or
        // empty address list.
        callback?.let {
            val newLocation = Location("manual")
            newLocation.latitude = latitude
            newLocation.longitude = longitude
            callback.applyLocation(newLocation, addressesHolder.value)
        }
    }
}
