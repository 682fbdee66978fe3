/*
 * Base activity that watches every touch for a horizontal fling. Each event goes to the
 * GestureDetector first. When SwipeListener accepts a fling, the views get a cancelled copy and
 * the event is consumed. Otherwise the event is dispatched normally.
 */
package com.zalrotra.apputilities;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;

public abstract class SwipeActivity extends Activity {

	private GestureDetector gestureDetector;

	/**
	 * Listener that handles swipe events.
	 */
	private final class SwipeListener extends SimpleOnGestureListener {

		@Override
		public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				// A fling that travels more than 300 px vertically never counts as a swipe.
				if (Math.abs(e1.getY() - e2.getY()) > 300)
					return false;

				// right to left swipe
				if (e1.getX() - e2.getX() > 80 && Math.abs(velocityX) > 200) {
					return true;
				}

				// left to right swipe
				if (e2.getX() - e1.getX() > 80 && Math.abs(velocityX) > 200) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gestureDetector = new GestureDetector(new SwipeListener());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		try {
			if (gestureDetector != null) {
				if (gestureDetector.onTouchEvent(e)) {
					// The views get an ACTION_CANCEL copy so they drop a press that turned into a
					// swipe. The copy is recycled after dispatch.
					MotionEvent cancel = MotionEvent.obtain(e);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
					return true;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return super.dispatchTouchEvent(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This relies on onCreate having set gestureDetector.
		return gestureDetector.onTouchEvent(event);
	}
}
