/*
 * Dialog click listener whose onClick ignores both the dialog and button.
 */
package app.core;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
