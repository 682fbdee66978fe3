/*
 * Forwards the activity's context-available callback to its owning InjectableDetailBaseActivity so
 * its one-time member injection runs then; the Context argument is ignored.
 */
package com.zalrotra.weatherinterface;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

final class DetailContextListener implements OnContextAvailableListener {
    final InjectableDetailBaseActivity owner;

    DetailContextListener(InjectableDetailBaseActivity activity) {
        owner = activity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        owner.inject();
    }
}
