/*
 * Looks up place matches for a typed location name off the main thread and hands them to a
 * ForecastLoader. The platform Geocoder is tried first, under a five-second timeout.
 * ReverseGeocoder2 is queried only when that yields null or an empty result and the
 * isLocationIqEnabled setting is on. A null or empty result is still delivered to showProgress,
 * together with the progress dialog.
 */
package app.core

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.location.Geocoder
import android.os.Build
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

class LocationGeocoder  {
    suspend private fun findMatchingLocations(
        context: Context,
        languageCode: String,
        searchText: String
    ): LocationRepository? {
        // The emptiness check runs before trimming, so whitespace-only text passes and reaches the
        // geocoder as an empty query.
        if (searchText.isEmpty()) {
            return null
        }

        // Trims every character at or below the space code point, which includes control
        // characters.
        val query = searchText.trim { it <= ' ' }
        var result: LocationRepository? = null

        // first, try Android geocoder
        TaggedLogger.tree.debug("[loc] [geo] call findUsingGeocoder")
        result = findUsingGeocoder(context, query, languageCode)

        // if nothing found, query location iq
        if (result == null || result.count() == 0) {
            val appPrefs = AppSettings.getInstance()
            if (appPrefs.isLocationIqEnabled) {
                TaggedLogger.tree.debug("[loc] [geo] no locations, call liq")
                val reverseGeocoder = ReverseGeocoder2()
                result = reverseGeocoder.reverseGeocode(context, query)
            }
        }

        if (result == null || result.count() == 0) {
            AppLogger.log(
                context,
                "[loc] [geo] no results found..."
            )
        }

        return result
    }

    fun findLocations(
        context: Context,
        languageCode: String,
        progress: ProgressDialog?,
        location: String,
        matchingLocationsResult: ForecastLoader
    ) {

        // GlobalScope ties the lookup to no lifecycle, and showProgress is called on the IO
        // dispatcher once the lookup finishes.
        GlobalScope.launch(Dispatchers.IO) {
            TaggedLogger.tree.debug("[loc] [geo] calling findMatchingLocations")
            val newResult = findMatchingLocations(
                context,
                languageCode,
                location
            )

            AppLogger.log(
                context,
                "[loc] [geo] fml, found = " + (newResult?.count() ?: 0)
            )

            matchingLocationsResult.showProgress(
                progress,
                newResult
            )
        }
    }

    /**
     * NewApi is suppressed because the API 33 overload is guarded by the runtime SDK check below.
     */
    @SuppressLint("NewApi")
    suspend private fun findUsingGeocoder(
        context: Context,
        location: String,
        languageCode: String
    ): LocationRepository? {
        // A lookup that does not resume within 5000 ms yields null. This also happens when
        // Geocoder.isPresent() is false, since that path never resumes the continuation.
        return withTimeoutOrNull(5000) {
            suspendCancellableCoroutine<LocationRepository?> { continuation ->

                val result = ValueHolder<LocationRepository?>()
                // Preset to an empty repository, so a lookup with no addresses resumes with an
                // empty result rather than null.
                result.value = LocationRepository()

                try {
                    TaggedLogger.tree.debug("[loc] [geo] check geocoder")
                    if (Geocoder.isPresent()) {
                        TaggedLogger.tree.debug("[loc] [geo] is present, create")
                        val locale = Locale(languageCode)
                        val geocoder = Geocoder(context, locale)
                        TaggedLogger.tree.debug("[loc] [geo] geocoder created")

                        // From API 33 the listener overload is used and the result arrives through
                        // GeocodeCallback. Earlier versions call the blocking overload on the
                        // current IO thread and resume directly. Both ask for at most 3 addresses.
                        if (Build.VERSION.SDK_INT >= 33) {
                            TaggedLogger.tree.debug("[loc] [geo] getFromLocationName 13")
                            geocoder.getFromLocationName(
                                location,
                                3,
                                GeocodeCallback(result, context, continuation)
                            )
                        } else {
                            TaggedLogger.tree.debug("[loc] [geo] getFromLocationName << 13")
                            val addresses = geocoder.getFromLocationName(location, 3)
                            if (!addresses.isNullOrEmpty()) {
                                result.value = LocationUtils.processAddress(
                                    addresses,
                                    addresses[0].latitude,
                                    addresses[0].longitude
                                )
                            }
                            TaggedLogger.tree.debug("[loc] [geo] returning result")
                            continuation.resume(result.value)
                        }
                    }
                } catch (e: Exception) {
                    TaggedLogger.tree.logException(e)
                    // A geocoder failure yields null, which the caller treats like no results and
                    // falls back.
                    continuation.resume(null)
                }
            }
        }
    }
}
