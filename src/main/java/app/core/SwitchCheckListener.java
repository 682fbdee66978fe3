/*
 * Ties a switch's check-change callback to one fixed InitialSetupFragment, passing that instance
 * and the new state to the fragment class's static handler on every change, including setChecked
 * calls made from code.
 */
package app.core;

import android.widget.CompoundButton;

/**
 * Forwards the switch's new checked state to the owner's onForecastNotificationToggled.
 */
public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final InitialSetupFragment owner;

    public SwitchCheckListener(InitialSetupFragment initialSetupFragment) {
        this.owner = initialSetupFragment;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
        InitialSetupFragment.onForecastNotificationToggled(this.owner, isChecked);
    }
}
