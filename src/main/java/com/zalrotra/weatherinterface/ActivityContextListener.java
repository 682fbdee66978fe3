/*
 * Forwards the activity's context-available event to InjectableActivity.injectOnce, so injection
 * runs once the context exists; injectOnce's own flag stops repeat events from injecting twice.
 */
package com.zalrotra.weatherinterface;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

final class ActivityContextListener implements OnContextAvailableListener {

    final InjectableActivity activity;

    ActivityContextListener(InjectableActivity activity) {
        this.activity = activity;
    }

    @Override // androidx.activity.contextaware.OnContextAvailableListener
    public final void onContextAvailable(Context context) {
        this.activity.injectOnce();
    }
}
