/*
 * Keeps an ad callback that makes one stored view visible again and logs the event. Both callbacks
 * do exactly the same thing, and a null layout only skips the visibility change.
 */
package com.zalrotra.weatherinterface;

import app.core.TaggedLogger;
import android.view.View;
import android.widget.RelativeLayout;

import app.core.AdActivityCallbackRef;

// shows the layout again once the ad is closed or dismissed
final class AdDismissListener implements AdActivityCallbackRef
{
    /**
     * Widened from RelativeLayout to View, since only setVisibility is needed; it may be null.
     */
    final View layout;

    AdDismissListener(RelativeLayout mainLayout)
    {
        layout = mainLayout;
    }

    @Override
    public final void onAdClosed()
    {
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
        TaggedLogger.tree.log("[wfa] [aoa] onStart, dismissed", new Object[0]);
    }

    @Override
    public final void onAdDismissed()
    {
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
        TaggedLogger.tree.log("[wfa] [aoa] onStart, dismissed", new Object[0]);
    }
}
