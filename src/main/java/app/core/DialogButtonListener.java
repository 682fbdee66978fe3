/*
 * Dialog click listener with kind selecting the branch: kinds 1 and 2 dismiss the dialog, while
 * kind 0 and any other value return without touching it.
 */
package app.core;

import android.content.DialogInterface;

import com.zalrotra.digitalclockweather.skinning.weathericons.WeatherIconsThemeSelectionActivity;
import com.zalrotra.weatherinterface.WeatherForecastActivity;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DialogButtonListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The clicked button index is ignored, so only kind decides whether the dialog is
        // dismissed.
        switch (this.kind) {
            case 0: {
                int state = WeatherIconsThemeSelectionActivity.DEFAULT_CODE;
                return;
            }
            case 1: {
                int value = InitialSetupFragment.INITIAL_VALUE;
                dialogInterface.dismiss();
                return;
            }
            case 2: {
                int state = WeatherForecastActivity.DEFAULT_INDEX;
                dialogInterface.dismiss();
                return;
            }
            default: {
                int state = WeatherForecastActivity.DEFAULT_INDEX;
                return;
            }
        }
    }
}
