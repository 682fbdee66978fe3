/*
 * Declares a single hook that is handed an AddLocationAutocompleteActivity instance to bind.
 */
package app.core;

import com.zalrotra.weatherinterface.autocomplete.AddLocationAutocompleteActivity;

public interface ActivityBinder {

	void bind(AddLocationAutocompleteActivity activity);


}
