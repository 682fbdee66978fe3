/*
 * Wraps the Places SDK to turn typed city names into place records. The constructor initializes
 * the SDK with the API key from the app's manifest metadata and creates one client. Both suspend
 * methods then send their requests under the same session token held in a field. Autocomplete
 * returns lightweight records with only an identifier and text, while fetching a place by id also
 * fills in the address, the address components and the coordinates. Autocomplete results are
 * cached per lowercased query for as long as this instance lives.
 */
package app.core

import android.content.Context
import android.content.pm.PackageManager
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import java.util.Locale
import kotlinx.coroutines.tasks.await

class GooglePlacesClientManager(context: Context) {
    private val placesClient: PlacesClient
    /**
     * Keyed by the query lowercased with the root locale, so "Paris" and "PARIS" share one entry.
     */
    private val predictionCache: MutableMap<String, List<PlaceInfo>> = mutableMapOf()
    /**
     * Created once and used by both request kinds, so predictions and the following place fetch go
     * out under the same token.
     */
    private var sessionToken = AutocompleteSessionToken.newInstance()

    init {
        Places.initialize(
            context,
            context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            ).metaData.getString("com.google.android.geo.API_KEY") ?: ""
        )
        placesClient = Places.createClient(context)
    }

    /**
     * Suspends until the fetch task completes, and a failed task throws from await. A missing id
     * or name becomes an empty string.
     */
    suspend fun fetchPlace(placeId: String): PlaceInfo {
        val request = FetchPlaceRequest.builder(placeId, PLACE_FIELDS)
            .setSessionToken(sessionToken).build()

        val placeResponse = placesClient.fetchPlace(request).await()
        return PlaceInfo(
            placeResponse.place.id ?: "",
            placeResponse.place.name ?: "",
            placeResponse.place.name ?: "",
            placeResponse.place.name ?: "",
            placeResponse.place.name,
            placeResponse.place.address,
            placeResponse.place.addressComponents,
            placeResponse.place.latLng?.latitude,
            placeResponse.place.latLng?.longitude
        )
    }

    suspend fun findAutocompletePredictions(query: String): List<PlaceInfo> {
        // A cache hit returns at once, without any network call.
        predictionCache[query.lowercase(Locale.ROOT)]?.let {
            return it
        }

        // Limited to cities. The query is sent as typed; only the cache key is lowercased.
        val response = placesClient.findAutocompletePredictions(
            FindAutocompletePredictionsRequest.builder()
                .setQuery(query)
                .setSessionToken(sessionToken)
                .setTypeFilter(TypeFilter.CITIES)
                .build()
        ).await()

        return response.autocompletePredictions.map { prediction ->
            PlaceInfo(
                prediction.placeId,
                prediction.getPrimaryText(null).toString(),
                prediction.getFullText(null).toString(),
                prediction.getSecondaryText(null).toString(),
                null,
                null,
                null,
                null,
                null
            )
        }.also {
            predictionCache[query.lowercase(Locale.ROOT)] = it
        }
    }

    companion object {
        /**
         * Only these fields are requested, so other place data stays unset in the response.
         */
        private val PLACE_FIELDS = arrayListOf(
            Place.Field.ID,
            Place.Field.NAME,
            Place.Field.ADDRESS,
            Place.Field.ADDRESS_COMPONENTS,
            Place.Field.LAT_LNG
        )
    }
}
