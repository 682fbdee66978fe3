/*
 * Cancel button handler for the backup-name dialog; its click does nothing.
 */
package com.zalrotra.digitalclockweather.preferences;

import android.content.DialogInterface;

final class AdvancedCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int id) {
    }
}
