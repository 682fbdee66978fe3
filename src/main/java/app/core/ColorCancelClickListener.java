/*
 * Dismisses the given dialog on click; nothing typed into the dialog is read, so the picker's
 * colour is left unchanged.
 */
package app.core;

import android.app.Dialog;
import android.view.View;

/** Cancel of the hex colour dialog: closes it and leaves the picker as it was. */
final class ColorCancelClickListener implements View.OnClickListener {
    final Dialog dialog;

    ColorCancelClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
