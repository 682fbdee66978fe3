/*
 * Dialog listener that passes the clicked button, together with the option id and context captured
 * at construction, to a static handler on the locations adapter. The adapter, not this class,
 * decides what each button value means.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final LocationsRecyclerAdapter owner;
    public final int optionId;
    public final Context context;

    public DialogClickHandler(int optionId, Context context, LocationsRecyclerAdapter owner) {
        this.owner = owner;
        this.optionId = optionId;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        LocationsRecyclerAdapter.onDeleteConfirmed(owner, optionId, context, which);
    }
}
