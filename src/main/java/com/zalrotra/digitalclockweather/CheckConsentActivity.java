/*
 * Shows one dialog over an otherwise empty activity and reports the answer through the activity
 * result. onCreate sets RESULT_CANCELED first, so leaving in any way other than the continue
 * button reports no consent; the button replaces that result with RESULT_OK. A touch outside the
 * dialog does not close it.
 */
package com.zalrotra.digitalclockweather;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.core.ConsentButtonListener;
import app.core.TaggedLogger;

/**
 * The app's own consent screen, opened by the forecast screen (launchConsentCheck) for a user in
 * the EEA when Remote Config app_user_consent is 1. A dialog tells how the ads use the device's
 * data; continuing returns the launching intent, which carries result_code 190, as RESULT_OK, and
 * the forecast screen then records the consent and starts the ads. Leaving with back returns
 * RESULT_CANCELED and records nothing.
 */
public class CheckConsentActivity extends AppCompatActivity {

    private Dialog dialog;

    /**
     * The dialog's continue button: closes the dialog and hands the launching intent back to the
     * caller as RESULT_OK.
     */
    public static void onConsentButtonClick(CheckConsentActivity activity, Activity hostActivity, Dialog dialog) {
        TaggedLogger.tree.debug("[cns] consent screen confirmed");
        dialog.dismiss();
        // The result carries this activity's own launching intent, so the caller gets back
        // whatever extras it sent.
        hostActivity.setResult(RESULT_OK, activity.getIntent());
        hostActivity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);

        dialog = new Dialog(this);
        dialog.setContentView(R.layout.check_consent_dialog);
        dialog.setCanceledOnTouchOutside(false);
        // Back closes the dialog and the screen without an answer.
        dialog.setOnCancelListener(d -> finish());
        dialog.findViewById(R.id.btn_consent).setOnClickListener(new ConsentButtonListener(this, this, dialog));
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing keeps it from outliving its window when the
        // screen goes away.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
