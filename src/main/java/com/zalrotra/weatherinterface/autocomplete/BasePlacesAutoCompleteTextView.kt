package com.zalrotra.weatherinterface.autocomplete

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatAutoCompleteTextView

/**
 * Base of PlacesAutoCompleteTextView: an AppCompat autocomplete field. (The view's Hilt-generated
 * base also injected placesClientManager through the view component, ViewComponent's PlacesBinder;
 * no screen shows this view, so whoever shows it sets that field.)
 */
open class BasePlacesAutoCompleteTextView(context: Context, attrs: AttributeSet?) :
    AppCompatAutoCompleteTextView(context, attrs)
