/*
 * For any dialog button, resets the "launch_count" preference to 0 through PrefsManager, using the
 * stored activity as context.
 */
package app.core;

import android.app.Activity;
import android.content.DialogInterface;

final class ResetLaunchCountListener implements
        DialogInterface.OnClickListener {
    final Activity activity;

    ResetLaunchCountListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        PrefsManager.getInstance().writeLong(activity, "launch_count", 0L);
    }


}
