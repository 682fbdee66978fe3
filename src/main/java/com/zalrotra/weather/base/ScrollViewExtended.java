/*
 * Forwards every scroll change of this ScrollView to a single ScrollListener, passing the view and
 * its new vertical offset only; the horizontal offset and the old values are dropped.
 */
package com.zalrotra.weather.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import app.core.ScrollListener;

/**
 * A ScrollView that reports each change of its vertical scroll position to one listener.
 */
public class ScrollViewExtended extends ScrollView {
    /**
     * While this is null, scroll changes are not reported; setting it again replaces the previous
     * listener.
     */
    private ScrollListener scrollViewListener = null;

    public ScrollViewExtended(Context context) {
        super(context);
    }

    public ScrollViewExtended(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, y);
        }
    }
}
