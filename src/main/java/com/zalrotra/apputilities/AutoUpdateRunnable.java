/*
 * Reloads the log viewer's log, then posts the activity's current auto-update runnable on its
 * handler 5000 ms later, so the refresh repeats until the activity removes the callbacks.
 */
package com.zalrotra.apputilities;

final class AutoUpdateRunnable implements Runnable {
      final DebugLogViewerActivity activity;

    AutoUpdateRunnable(DebugLogViewerActivity primaryActivity) {
        this.activity = primaryActivity;
    }

    @Override
    public void run() {
        activity.loadLog();
        // Posts the runnable the activity holds now, not this, so replacing the field or removing
        // its callbacks stops the cycle.
        activity.autoUpdateHandler.postDelayed(
                activity.autoUpdateRunnable, 5000);
    }
}
