/*
 * Dialog listener that, for any button clicked, writes 0 to the launch_count long preference
 * through the captured activity.
 */
package app.core;

import android.app.Activity;
import android.content.DialogInterface;

final class ResetLaunchCountListener2 implements DialogInterface.OnClickListener {
	final Activity activity;

	ResetLaunchCountListener2(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		PrefsManager.getInstance().writeLong(activity, "launch_count", 0L);
	}
}
