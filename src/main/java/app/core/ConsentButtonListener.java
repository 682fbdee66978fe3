/*
 * Click listener that captures a consent activity, a host activity and a dialog when it is built.
 * It passes all three, on every click, to CheckConsentActivity's static onConsentButtonClick
 * handler.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.zalrotra.digitalclockweather.CheckConsentActivity;

public final class ConsentButtonListener implements View.OnClickListener {
    public final CheckConsentActivity activity;
    public final Activity hostActivity;
    public final Dialog dialog;

    public ConsentButtonListener(CheckConsentActivity activity, Activity hostActivity, Dialog mDialog) {
        this.activity = activity;
        this.hostActivity = hostActivity;
        this.dialog = mDialog;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is ignored; only the captured references are passed on.
        CheckConsentActivity.onConsentButtonClick(this.activity, this.hostActivity, this.dialog);
    }
}
