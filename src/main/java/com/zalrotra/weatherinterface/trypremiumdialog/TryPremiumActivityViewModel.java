/*
 * Holds what the offer screen was opened for: setArguments copies two extras from the launching
 * intent, and the getters expose them. The trial type picks the offer text.
 */
package com.zalrotra.weatherinterface.trypremiumdialog;

import android.content.Intent;

import androidx.lifecycle.ViewModel;

import com.zalrotra.digitalclockweather.R;

/**
 * What the try-premium screen was opened for, read once from the launching intent: "trial_type"
 * ("once" from the forecast screen, "hours" from the background and icon theme screens) and
 * "source_action".
 */
public final class TryPremiumActivityViewModel extends ViewModel {
    private String trialType;
    private String sourceAction;

    final void setArguments(Intent intent) {
        // A null trialType means nothing has been read yet, so a recreated activity calling again
        // keeps the first values.
        if (trialType == null) {
            trialType = intent.hasExtra("trial_type") ? intent.getStringExtra("trial_type") : "once";
            sourceAction = intent.hasExtra("source_action") ? intent.getStringExtra("source_action") : "";
        }
    }

    final String getSourceAction() {
        return sourceAction;
    }

    /** The offer text: use the feature once, or try the premium theme for some hours. */
    final int getMessageRes() {
        // Any value other than "hours", including the default "once", gives the once text.
        return "hours".equals(trialType) ? R.string.try_premium_hours : R.string.try_premium_once;
    }
}
