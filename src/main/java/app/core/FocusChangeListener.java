/*
 * Focus listener shared by two activities: kind selects which activity type the host is cast to,
 * and gaining focus forces the soft keyboard to stay visible.
 */
package app.core;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.zalrotra.digitalclockweather.LocationSetupActivity;
import com.zalrotra.weatherinterface.autocomplete.AddLocationAutocompleteActivity;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int kind;

    public FocusChangeListener(ToolbarActivity host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    public final ToolbarActivity host;
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Kind 0 means the host must be a LocationSetupActivity; any other kind means an
        // AddLocationAutocompleteActivity, and a mismatched host throws ClassCastException.
        switch (kind) {
            case 0:
                LocationSetupActivity activity = (LocationSetupActivity) host;
                int i = LocationSetupActivity.stateFlag;

                // Losing focus leaves the soft input mode unchanged.
                if (hasFocus) {
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
                return;
            default:
                AddLocationAutocompleteActivity autocompleteActivity = (AddLocationAutocompleteActivity) host;
                int i2 = AddLocationAutocompleteActivity.stateFlag;
                if (hasFocus) {
                    autocompleteActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
                return;
        }
    }
}
