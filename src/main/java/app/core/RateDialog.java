/*
 * show builds a three-button AlertDialog in which each button has its own listener bound to the
 * same activity; those listeners, not this class, record the user's choice.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;

import com.zalrotra.digitalclockweather.R;

/**
 * Asks the user to rate the app: rate (opens the store page, never asks again), remind later
 * (launch count starts over) or no thanks (never asks again).
 */
public final class RateDialog {

    private RateDialog() {
    }

    public static void show(Activity activity, String title, String message, String remindLater, String noThanks) {
        // Showing a dialog over a finishing activity can throw, so the call returns quietly
        // instead.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.rate_app, new RateDialogListener(activity))
                .setNeutralButton(remindLater, new ResetLaunchCountListener(activity))
                .setNegativeButton(noThanks, new DoNotShowAgainListener(activity))
                .show();
    }
}
