/*
 * Editor action listener that passes the action id to AddLocationActivity.handleEditorAction for
 * the held activity and returns its result as whether the action was consumed; the text view and
 * key event are not passed on.
 */
package app.core;

import android.view.KeyEvent;
import android.widget.TextView;

import com.zalrotra.weatherinterface.AddLocationActivity;

public final class LocationEditorActionListener implements TextView.OnEditorActionListener {
    public final AddLocationActivity activity;

    public LocationEditorActionListener(AddLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
        return AddLocationActivity.handleEditorAction(activity, actionId);
    }
}
