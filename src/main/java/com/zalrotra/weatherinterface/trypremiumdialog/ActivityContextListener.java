/*
 * Listener that calls inject on the BaseTryPremiumActivity it was built with once the activity's
 * context becomes available.
 */
package com.zalrotra.weatherinterface.trypremiumdialog;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

final class ActivityContextListener implements OnContextAvailableListener {
    final BaseTryPremiumActivity activity;

    @Override
    public final void onContextAvailable(Context context) {
        this.activity.inject();
    }

    ActivityContextListener(BaseTryPremiumActivity baseTryPremiumActivity) {
        activity = baseTryPremiumActivity;
    }
}
