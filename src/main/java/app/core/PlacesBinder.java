/*
 * Contract for attaching behavior to a places autocomplete text view.
 */
package app.core;

import com.zalrotra.weatherinterface.autocomplete.PlacesAutoCompleteTextView;

public interface PlacesBinder {
    void bind(final PlacesAutoCompleteTextView autoCompView);
}
