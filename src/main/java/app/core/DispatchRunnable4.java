package app.core;

import com.zalrotra.weatherinterface.radar.ui.RadarActivity;
import com.google.firebase.installations.FirebaseInstallations;

/**
 * kind 0 drives the radar progress state, and any other kind goes to the FirebaseInstallations
 * call. target must match the kind's type, or run() throws ClassCastException.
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
				FirebaseInstallations.a((FirebaseInstallations)this.target, this.flag);
		}

	}
}
