/*
 * A Scroller that uses 750 ms for every startScroll, replacing any duration the caller supplies.
 */
package app.core;

import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.widget.Scroller;

public final class FixedDurationScroller extends Scroller {
	private int duration;

	public FixedDurationScroller(Context context, AccelerateInterpolator interpolator) {
		super(context, interpolator);
		this.duration = 750;
	}

	@Override
	public final void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, duration);
	}

	@Override
	public final void startScroll(int startX, int startY, int dx, int dy, int scrollDuration) {
		// The scrollDuration argument is ignored, so a request for 200 ms still scrolls over 750
		// ms.
		super.startScroll(startX, startY, dx, dy, duration);
	}
}
