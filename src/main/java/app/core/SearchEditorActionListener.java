/*
 * Editor action listener that consumes only action id 3, EditorInfo.IME_ACTION_SEARCH, and returns
 * false for every other action so it goes unhandled.
 */
package app.core;

import android.view.KeyEvent;
import android.widget.TextView;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        return actionId == 3;
    }
}
