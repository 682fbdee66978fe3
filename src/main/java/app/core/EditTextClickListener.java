/*
 * Dialog button listener that holds an edit text, a locations adapter, a row position and a
 * context, and passes all four to the adapter's static saveRenamedLocation when a button is
 * clicked.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

public final class EditTextClickListener implements DialogInterface.OnClickListener {
    public final EditText editText;
    public final LocationsRecyclerAdapter owner;
    public final int position;
    public final Context context;

    public EditTextClickListener(EditText editText, LocationsRecyclerAdapter locationsRecyclerAdapter, int i, Context context) {
        this.editText = editText;
        this.owner = locationsRecyclerAdapter;
        this.position = i;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The button index is not checked, so every button of the dialog runs the save.
        LocationsRecyclerAdapter.saveRenamedLocation(editText, owner, position, context);
    }
}
