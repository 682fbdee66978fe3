/*
 * Dialog click listener that opens the Play Store details page for the activity's own package.
 */
package app.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class RateDialogListener implements DialogInterface.OnClickListener {
    final Activity activity;

    RateDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // The flag is written before the store page is launched. The id argument is ignored, so
        // any button wired to this listener does both.
        PrefsManager.getInstance().writeBoolean(activity, "do_not_show_again", true);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
    }
}
