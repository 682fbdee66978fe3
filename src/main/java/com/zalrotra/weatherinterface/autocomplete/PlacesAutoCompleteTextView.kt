/*
 * An autocomplete text field that waits a debounce delay after each edit, then asks the places
 * client for predictions matching the trimmed text and shows them in a dropdown. Each edit cancels
 * the previous search job, so only the latest text reaches the API. Tapping a row records the
 * chosen PlaceInfo in selectedPrediction and stores the current text as lastQuery, which stops the
 * same text from being searched again. placesClientManager is lateinit and must be set before
 * typed text reaches the threshold.
 */
package com.zalrotra.weatherinterface.autocomplete

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.core.GooglePlacesClientManager
import app.core.TaggedLogger
import app.core.PlaceInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

class PlacesAutoCompleteTextView : BasePlacesAutoCompleteTextView {

    lateinit var placesClientManager: GooglePlacesClientManager

    var searchJob: Job? = null

    private var lastQuery: String? = null

    var selectedPrediction: PlaceInfo? = null
        private set

    var debounceMillis: Long = 300L  // to reduce API calls by delaying it

    private val predictions = ArrayList<PlaceInfo>()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onFinishInflate() {
        super.onFinishInflate()

        isLongClickable = false
        isSingleLine = true
        // The search check below reuses this value, so fewer than three trimmed characters never
        // start a request.
        threshold = 3
        imeOptions = EditorInfo.IME_ACTION_NEXT
        onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            handleItemClick(this, position)
        }
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                val trimmed = s?.trim()?.toString()

                // cancels the previous job
                searchJob?.cancel()

                // If the view has no lifecycle owner yet, no job is launched and searchJob becomes
                // null.
                searchJob = findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                    // delays to reduce API calls
                    withContext(Dispatchers.Default) {
                        delay(debounceMillis)
                    }

                    // Skips the request when the text equals lastQuery or matches the lowercased
                    // string of a current prediction.
                    if (!trimmed.isNullOrEmpty() &&
                        trimmed.length >= threshold &&
                        lastQuery != trimmed && predictions.none { it.toString() == trimmed.lowercase(Locale.ROOT) }
                    ) {
                        TaggedLogger.tree.log("[auto-Places] job scan $trimmed")

                        // retrieve a list of locations matching the query
                        // from the Places API
                        val found = withContext(Dispatchers.Default) {
                            placesClientManager.findAutocompletePredictions(trimmed)
                        }
                        // If the fetch throws, predictions and lastQuery keep their previous
                        // values.
                        lastQuery = trimmed

                        // create and display the dropdown
                        if (searchJob?.isActive == true) {
                            val items = found.map { it.toString() }
                            TaggedLogger.tree.log("[auto-Places] showDropDown " + items.size)

                            withContext(Dispatchers.Main) {
                                // The list and adapter are swapped together on the main thread, so
                                // positions in handleItemClick match the shown rows.
                                predictions.clear()
                                predictions.addAll(found)
                                val ad = ArrayAdapter(context, android.R.layout.simple_list_item_1, items)
                                setAdapter(ad)
                                showDropDown()
                            }
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    companion object {

        @JvmStatic
        fun handleItemClick(
            view: PlacesAutoCompleteTextView,
            position: Int
        ) {
            // Storing the picked text as lastQuery keeps the text change caused by the selection
            // from starting a new search.
            view.lastQuery = view.text?.trim()?.toString()
            view.selectedPrediction = view.predictions[position]
        }
    }
}
