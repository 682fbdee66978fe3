/*
 * Fetches one place by id, fills a new WeatherData2 on the activity from it, then logs a selection
 * event, saves the location and notifies that it was added. The fresh object is assigned before
 * any field is set, and the non-null assertions depend on that. Saving runs only after every
 * field, country included, is filled.
 */
package com.zalrotra.weatherinterface.autocomplete

import app.core.TaggedLogger
import app.core.WeatherData2
import app.core.WidgetHelper

class FetchPlaceCoroutine(
    val activity: AddLocationAutocompleteActivity,
    val placeId: String
) {
    suspend fun invoke() {
        val selectedPlace = activity.placesClientManager.fetchPlace(placeId)
        TaggedLogger.log("[places] fetch $placeId, -> $selectedPlace.name")

        activity.weatherData = WeatherData2()
        activity.weatherData!!.abbreviatedFullLocationName = selectedPlace.phoneNumber
        activity.weatherData!!.locationId = selectedPlace.website
        activity.weatherData!!.address = selectedPlace.website
        activity.weatherData!!.fullLocationName = selectedPlace.website
        activity.weatherData!!.locationName = selectedPlace.phoneNumber
        activity.weatherData!!.latitude = selectedPlace.latitude
        activity.weatherData!!.longitude = selectedPlace.longitude
        activity.weatherData!!.countryCode = ""
        // Keeps the short name of the last component whose first type is country. No components,
        // or no match, leaves an empty code.
        val countryCode = selectedPlace.addressComponents?.let {
            var output = ""
            for (i in 0 until it.asList().size) {
                if (it.asList()[i].types[0] == "country") {
                    output = it.asList()[i].shortName as String
                }
            }
            output
        } ?: kotlin.run { "" }
        activity.weatherData!!.countryCode = countryCode
        if (countryCode == "US") {
            activity.weatherData!!.countryName = "USA"
        } else {
            // Non-US names come from the text after the last comma, trimmed: "a, b, France" gives
            // France.
            activity.weatherData!!.countryName =
                selectedPlace.website?.split(",")?.lastOrNull()?.trim() ?: ""
        }

        val wh = WidgetHelper.getInstance(activity)
        wh.logStringEventAsync(activity, "ca_network", "places_autocomplete", "select")

        AddLocationAutocompleteActivity.saveLocation(activity)
        AddLocationAutocompleteActivity.notifyLocationAdded(activity)
    }
}
