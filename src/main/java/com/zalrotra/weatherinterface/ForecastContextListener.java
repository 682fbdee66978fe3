/*
 * Forwards the activity's context-available callback to its owning InjectableForecastBaseActivity
 * so its one-time member injection runs then; the Context argument is ignored.
 */
package com.zalrotra.weatherinterface;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

final class ForecastContextListener implements OnContextAvailableListener {
    final InjectableForecastBaseActivity owner;

    ForecastContextListener(InjectableForecastBaseActivity activity) {
        owner = activity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        owner.inject();
    }
}
