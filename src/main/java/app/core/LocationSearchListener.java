/*
 * Forwards editor actions from a text field to LocationSetupActivity.handleEditorAction, passing
 * the held activity and the action id; the view and key event are ignored, and the returned
 * boolean tells the platform whether the action was consumed.
 */
package app.core;

import android.view.KeyEvent;
import android.widget.TextView;

import com.zalrotra.digitalclockweather.LocationSetupActivity;

public final class LocationSearchListener implements TextView.OnEditorActionListener {

    public final LocationSetupActivity activity;

    public LocationSearchListener(LocationSetupActivity locationSetupActivity) {
        this.activity = locationSetupActivity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        return LocationSetupActivity.handleEditorAction(activity, i);
    }
}
