/*
 * Rating-bar listener for a rating prompt. Any rating change records that the prompt should not be
 * shown again. Ratings of four or more then open the store page and lower ones the support email,
 * and finally the dialog held in the shared one-element array is dismissed.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.RatingBar;

final class RatingPromptListener implements RatingBar.OnRatingBarChangeListener {

    final Activity activity;

    final RatingBar ratingBar;
    /**
     * A one-element array lets the dialog be stored after this listener is built; slot 0 may still
     * be null.
     */
    final AlertDialog[] dialogs;

    RatingPromptListener(Activity activity, RatingBar ratingBar, AlertDialog[] dialogs) {
        this.activity = activity;
        this.ratingBar = ratingBar;
        this.dialogs = dialogs;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        PrefsManager.getInstance().writeBoolean(this.activity, "do_not_show_again", true);
        if (this.ratingBar.getProgress() >= 4) {
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(WeatherRepository.getPlayStoreUrl(activity))));
        } else {
            AppUtils.sendSupportEmail(activity);
        }

        if (dialogs[0] != null) {
            dialogs[0].dismiss();
        }
    }
}
