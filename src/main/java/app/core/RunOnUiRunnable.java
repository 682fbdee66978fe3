/*
 * Runnable that carries a screen and a location repository across threads and, when run, calls the
 * screen's static showLocationChoices with both.
 */
package app.core;

import com.zalrotra.digitalclockweather.LocationSetupActivity;

/**
 * Hands a location search's results to the set-up screen on the UI thread (kind 3, the only kind
 * its caller posts): the screen lists them, or says none were found.
 */
public final class RunOnUiRunnable implements Runnable {
    public final LocationSetupActivity activity;
    public final LocationRepository locations;
    public final int kind;

    public RunOnUiRunnable(LocationSetupActivity activity, LocationRepository locations, int kind) {
        this.activity = activity;
        this.locations = locations;
        this.kind = kind;
    }

    @Override
    public final void run() {
        LocationSetupActivity.showLocationChoices(activity, locations);
    }
}
