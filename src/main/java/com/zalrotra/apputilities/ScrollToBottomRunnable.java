/*
 * Scrolls the log viewer's ScrollView to the bottom; DebugLogViewerActivity.scrollToBottomDelayed
 * posts it to the UI handler, and it reaches the private view through getLogScrollView.
 */
package com.zalrotra.apputilities;

import android.view.View;

final class ScrollToBottomRunnable implements Runnable {
      final DebugLogViewerActivity activity;

    ScrollToBottomRunnable(DebugLogViewerActivity primaryActivity) {
        this.activity = primaryActivity;
    }

    @Override
    public void run() {
        DebugLogViewerActivity.getLogScrollView(activity).fullScroll(View.FOCUS_DOWN);
    }
}
