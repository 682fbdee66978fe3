/*
 * Runs one of two RadarActivity actions on the given activity: action 0 triggers
 * onRefreshRequested, and any other value loads the radar frames.
 */
package app.core;

import com.zalrotra.weatherinterface.radar.ui.RadarActivity;

public final class RadarRunnable implements Runnable {
    public final int action;
    public final RadarActivity activity;

    public RadarRunnable(RadarActivity radarActivity, int run) {
        this.action = run;
        this.activity = radarActivity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                RadarActivity.onRefreshRequested(this.activity);
                return;
            // Every nonzero action, not only 1, loads the frames.
            default:
                RadarActivity.loadRadarFrames(this.activity);
                break;
        }
    }
}
