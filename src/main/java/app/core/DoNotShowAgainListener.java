/*
 * Handles a dialog click by storing do_not_show_again as true for the held activity, whichever
 * button was pressed.
 */
package app.core;

import android.app.Activity;
import android.content.DialogInterface;

final class DoNotShowAgainListener implements DialogInterface.OnClickListener {
   final Activity activity;

   DoNotShowAgainListener(Activity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      PrefsManager.getInstance().writeBoolean(activity, "do_not_show_again", true);

   }
}
