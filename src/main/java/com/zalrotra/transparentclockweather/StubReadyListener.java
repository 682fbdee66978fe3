/*
 * Links WatchViewStub inflation to MainActivity: once the stub's layout exists, the listener
 * builds the pager on it and marks the pager as built.
 */
package com.zalrotra.transparentclockweather;

import android.support.wearable.view.WatchViewStub;

/**
 * Builds MainActivity's page grid once the stub has inflated its layout.
 */
final class StubReadyListener implements WatchViewStub.OnLayoutInflatedListener {
    private final MainActivity activity;

    StubReadyListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutInflated(WatchViewStub stub) {
        activity.setupPager(stub, activity.loggingEnabled);
        // Set after setupPager; StartupTask checks it before rebuilding the pager.
        activity.pagerReady = true;
    }
}
