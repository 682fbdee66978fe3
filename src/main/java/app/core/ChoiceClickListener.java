/*
 * Dialog item listener that hands the tapped index, with the captured holder, item labels,
 * fragment and values, to InitialSetupFragment.onWindSpeedUnitSelected.
 */
package app.core;

import android.content.DialogInterface;

/**
 * Dialog click listener that forwards the item selected by the user.
 */
public final class ChoiceClickListener implements DialogInterface.OnClickListener {
    public final ValueHolder owner;
    public final String[] items;
    public final InitialSetupFragment listener;
    public final String[] values;

    public ChoiceClickListener(ValueHolder owner, String[] items, InitialSetupFragment listener, String[] values) {
        this.owner = owner;
        this.items = items;
        this.listener = listener;
        this.values = values;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // which is the dialog's position for the tapped item; any lookup into items or values
        // happens in the static handler.
        InitialSetupFragment.onWindSpeedUnitSelected(owner, items, listener, values,
                which);
    }
}
