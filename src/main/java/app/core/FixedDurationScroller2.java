/*
 * Scroller whose scrolls always last a fixed time, since both startScroll overloads pass the
 * duration field to the five-argument super method.
 */
package app.core;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

public final class FixedDurationScroller2 extends Scroller {
    /**
     * In milliseconds; nothing here changes it, so every scroll lasts 300 ms.
     */
    private int duration = 300;

    public FixedDurationScroller2(Context context, DecelerateInterpolator decelerateInterpolator) {
        super(context, decelerateInterpolator);
    }

    @Override
    public final void startScroll(int startX, int startY, int dx, int dy) {
        // The four-argument form is routed to the five-argument super call so the fixed duration
        // applies here too.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    // The requested duration is ignored; the fixed one is always used.
    @Override
    public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
