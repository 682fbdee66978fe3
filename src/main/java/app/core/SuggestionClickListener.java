/*
 * Forwards a click on a suggestion row to PlacesAutoCompleteTextView.handleItemClick with the view
 * given at construction and the clicked position. The row view and id are ignored.
 */
package app.core;

import android.view.View;
import android.widget.AdapterView;

import com.zalrotra.weatherinterface.autocomplete.PlacesAutoCompleteTextView;

public final class SuggestionClickListener implements AdapterView.OnItemClickListener {
    public final PlacesAutoCompleteTextView textView;

    public SuggestionClickListener(PlacesAutoCompleteTextView textView) {
        this.textView = textView;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        PlacesAutoCompleteTextView.handleItemClick(this.textView, position);
    }
}
