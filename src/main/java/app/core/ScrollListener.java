/*
 * Callback interface receiving a ScrollViewExtended and its new vertical scroll offset.
 */
package app.core;

import com.zalrotra.weather.base.ScrollViewExtended;

public interface ScrollListener {
    void onScrollChanged(ScrollViewExtended scrollView, int scrollY);
}
