/*
 * Handles the log viewer's delete confirmation: the positive button deletes the log file, shows a
 * toast and reloads the view, while any other button does nothing.
 */
package com.zalrotra.apputilities;

import app.core.AppLogger;
import android.content.DialogInterface;

import java.io.File;


final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DebugLogViewerActivity activity;
    DeleteConfirmListener(DebugLogViewerActivity primaryActivity) {
        this.activity = primaryActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                File logFile = AppLogger.getLogFile(activity);
                // The return value of delete is not checked, so the toast appears either way.
                logFile.delete();
                AppLogger.showToast(activity, "Log deleted...");
                // After a successful delete the reload finds no file and shows empty text.
                activity.loadLog();
                break;
        }
    }
}
