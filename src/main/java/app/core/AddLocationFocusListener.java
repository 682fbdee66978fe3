/*
 * Focus listener for the add-location screen. When the watched view gains focus, it sets the
 * activity window's soft input mode to SOFT_INPUT_STATE_ALWAYS_VISIBLE so the on-screen keyboard
 * is shown. Losing focus leaves the mode unchanged.
 */
package app.core;

import android.view.View;
import android.view.WindowManager;

import com.zalrotra.weatherinterface.AddLocationActivity;

public final class AddLocationFocusListener implements View.OnFocusChangeListener {
    public final AddLocationActivity activity;

    public AddLocationFocusListener(AddLocationActivity addLocationActivity) {
        this.activity = addLocationActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        AddLocationActivity addLocationActivity = this.activity;
        int state = AddLocationActivity.defaultValue;
        if (hasFocus) {
            addLocationActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
