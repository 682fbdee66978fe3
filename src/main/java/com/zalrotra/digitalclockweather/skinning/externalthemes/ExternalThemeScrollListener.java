/*
 * Listens to scrolling of the external theme list. Each time the list comes to rest, it asks the
 * activity's adapter to rebind the visible rows; fling, touch scrolling and per-frame scroll
 * updates do nothing.
 */
package com.zalrotra.digitalclockweather.skinning.externalthemes;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

final class ExternalThemeScrollListener implements OnScrollListener {

    final ExternalThemeSelectionActivity activity;

    ExternalThemeScrollListener(ExternalThemeSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // The adapter is null after the activity has released its resources.
        if (ExternalThemeSelectionActivity.getAdapter(this.activity) == null) return;

        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_FLING:
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;
            case OnScrollListener.SCROLL_STATE_IDLE:
                ExternalThemeSelectionActivity.getAdapter(this.activity).notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }
}
