/*
 * Waits for the first global layout of the host's view and removes itself so it runs only once. It
 * then stores the measured width and height in the host and calls onMeasured.
 */
package app.core;

import android.view.View;
import android.view.ViewTreeObserver;

final class ViewSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final MeasuredLayout host;
    final View view;

    ViewSizeListener(MeasuredLayout host, View view) {
        this.host = host;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        MeasuredLayout.getView(host).getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // The sizes are stored before onMeasured runs, so that callback sees the new values.
        MeasuredLayout.setWidth(host, MeasuredLayout.getView(host).getMeasuredWidth());
        MeasuredLayout.setHeight(host, MeasuredLayout.getView(host).getMeasuredHeight());
        MeasuredLayout.onMeasured(host);
    }
}
