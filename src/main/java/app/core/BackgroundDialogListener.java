/*
 * Dialog click listener whose kind picks the behaviour: kind 0 ignores the click and leaves the
 * dialog open, and any other kind dismisses it.
 */
package app.core;

import android.content.DialogInterface;

import com.zalrotra.digitalclockweather.skinning.weatherbackgrounds.WeatherBgSelectionActivity;

public final class BackgroundDialogListener implements DialogInterface.OnClickListener {
    public final int kind;

    public BackgroundDialogListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // There is no range check, so negative or unexpected kinds fall into the dismissing
        // branch.
        switch (this.kind) {
            case 0:
                return;
            default:
                int state = WeatherBgSelectionActivity.state;
                dialogInterface.dismiss();
                return;
        }
    }
}
