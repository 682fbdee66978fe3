/*
 * Ties one list position to a checked-state callback: each toggle of the button calls
 * HolderBinder.onItemChecked with the owner, the position fixed at construction and the new
 * checked state.
 */
package app.core;

import android.widget.CompoundButton;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int position;
    public final HolderBinder owner;

    public CheckChangeListener(HolderBinder holderBinder, int position) {
        this.owner = holderBinder;
        this.position = position;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        HolderBinder.onItemChecked(this.owner, this.position, isChecked);
    }
}
