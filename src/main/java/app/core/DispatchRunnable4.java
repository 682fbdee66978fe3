package app.core;

import com.zalrotra.weatherinterface.radar.ui.RadarActivity;

/**
 * kind 0 drives the radar progress state (the only kind the app uses); target must then be the
 * RadarActivity. Other kinds do nothing.
 */
public final class DispatchRunnable4 implements Runnable {
	public final int kind;
	public final Object target;
	public final boolean flag;

	public DispatchRunnable4(int kind, Object target, boolean flag) {
		this.kind = kind;
		this.target = target;
		this.flag = flag;
	}

	@Override
	public final void run() {
		switch(this.kind) {
			case 0:
				RadarActivity.setProgressVisible((RadarActivity)this.target, this.flag);
				break;
			default:
				break;
		}

	}
}
