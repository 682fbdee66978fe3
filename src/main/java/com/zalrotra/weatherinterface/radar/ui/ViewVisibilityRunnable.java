package com.zalrotra.weatherinterface.radar.ui;

import android.view.View;

/**
 * kind 0 toggles the radar activity's play and pause buttons (the only kind the app uses).
 */
public final class ViewVisibilityRunnable implements Runnable {
    /**
     * For kind 0, target must be a RadarActivity. Other kinds do nothing.
     */
    public final int kind;
    public final Object target;
    public final boolean visible;

    public ViewVisibilityRunnable(int kind, Object target, boolean visible) {
        this.kind = kind;
        this.target = target;
        this.visible = visible;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                RadarActivity radarActivity = (RadarActivity) this.target;
                boolean show = this.visible;
                // Play and pause always get opposite values, so exactly one of them shows.
                radarActivity.playButton.setVisibility(show ? View.VISIBLE : View.GONE);
                radarActivity.pauseButton.setVisibility(show ? View.GONE : View.VISIBLE);
                return;
            }
            default:
                return;
        }
    }
}
