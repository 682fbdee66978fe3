/*
 * Forwards every touch on the view it is attached to into the static
 * ViewPagerCarouselView.onCarouselTouch, along with the carousel given at construction.
 */
package app.core;

import android.view.MotionEvent;
import android.view.View;

import com.zalrotra.weatherinterface.carouselview.ViewPagerCarouselView;

public final class CarouselTouchListener implements View.OnTouchListener {
    public final ViewPagerCarouselView carousel;

    public CarouselTouchListener(ViewPagerCarouselView viewPagerCarouselView) {
        this.carousel = viewPagerCarouselView;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        ViewPagerCarouselView.onCarouselTouch(this.carousel, motionEvent);
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
