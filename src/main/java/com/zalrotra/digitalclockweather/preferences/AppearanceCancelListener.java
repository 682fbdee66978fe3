/*
 * Cancel button handler for the color picker dialog; its click does nothing.
 */
package com.zalrotra.digitalclockweather.preferences;

import android.content.DialogInterface;

final class AppearanceCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int id) {
    }
}
