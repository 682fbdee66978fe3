/*
 * Backs the drop-down with its own prediction list instead of ArrayAdapter's storage: getCount and
 * getItem read predictions, which only publishResults replaces, on the main thread, after
 * performFiltering has fetched them on the filter's worker thread. Every query the adapter sends
 * uses the same session token.
 */
package com.zalrotra.weatherinterface.autocomplete

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter
import app.core.AppLogger
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await

/**
 * The autocomplete field's drop-down: each filtering asks the Places client for the predictions of
 * the typed text (on the thread the filter runs on) and lists their full texts, in the client's order, so
 * a drop-down position indexes getPrediction. A failed request lists nothing.
 */
class PlaceSuggestionAdapter(
    context: Context,
    private val sessionToken: AutocompleteSessionToken,
    private val placesClient: PlacesClient
) : ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line) {

    private var predictions: List<AutocompletePrediction> = emptyList()

    fun getPrediction(position: Int): AutocompletePrediction? = predictions.getOrNull(position)

    override fun getCount(): Int = predictions.size

    /**
     * The full text is taken with no highlight style, so the row shows plain text.
     */
    override fun getItem(position: Int): String = predictions[position].getFullText(null).toString()

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val results = FilterResults()
            // A null constraint sends no request and returns empty results, which publishResults
            // turns into an empty list.
            if (constraint != null) {
                val request = FindAutocompletePredictionsRequest.builder()
                    .setQuery(constraint.toString())
                    .setSessionToken(sessionToken)
                    .build()
                try {
                    // Waits for the client's answer on this thread (the task completes on the client's).
                    val found = runBlocking { placesClient.findAutocompletePredictions(request).await() }
                        .autocompletePredictions
                    results.values = found
                    results.count = found.size
                } catch (e: Exception) {
                    // The failure is only logged; results stay empty, so the drop-down shows no
                    // rows instead of stale ones.
                    AppLogger.log(context, "[places] autocomplete failed: " + e.message)
                }
            }
            return results
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            @Suppress("UNCHECKED_CAST")
            predictions = results?.values as? List<AutocompletePrediction> ?: emptyList()
            // With predictions, observers redraw the rows; with none, notifyDataSetInvalidated
            // tells the drop-down its data is gone.
            if (predictions.isNotEmpty()) notifyDataSetChanged() else notifyDataSetInvalidated()
        }
    }
}
