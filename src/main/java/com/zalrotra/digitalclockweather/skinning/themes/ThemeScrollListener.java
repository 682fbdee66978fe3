/*
 * Listens to the theme list's scroll state and asks the activity's adapter to rebind all visible
 * rows when the list stops. It fetches the adapter through the activity's static accessor on every
 * call, so it always uses the adapter the activity currently holds. Scroll positions are ignored.
 */
package com.zalrotra.digitalclockweather.skinning.themes;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * Rebinds the skin rows when scrolling comes to rest.
 */
final class ThemeScrollListener implements OnScrollListener {

    /**
     * The activity is held strongly for as long as the list keeps this listener.
     */
    final WidgetThemeSelectionActivity activity;

    ThemeScrollListener(WidgetThemeSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The adapter is null after the activity released it.
        if (WidgetThemeSelectionActivity.getAdapter(this.activity) == null) return;
        // Touch-scroll and fling states are skipped, so the rebind happens once per stop.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            WidgetThemeSelectionActivity.getAdapter(this.activity).notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }
}
