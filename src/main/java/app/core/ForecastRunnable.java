/*
 * Runs one of two static WeatherForecastActivity callbacks on the stored activity: action 0 calls
 * refreshAfterThemeReset, and every other value calls showAppOpenAdOrUi.
 */
package app.core;

import com.zalrotra.weatherinterface.WeatherForecastActivity;

public final class ForecastRunnable implements Runnable {
    /**
     * Set once in the constructor, so a given instance takes the same branch on every run.
     */
    public final int action;
    public final WeatherForecastActivity activity;

    public ForecastRunnable(WeatherForecastActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                WeatherForecastActivity.refreshAfterThemeReset(activity);
                break;
            }
            default: {
                WeatherForecastActivity.showAppOpenAdOrUi(activity);
            }
        }
    }
}
