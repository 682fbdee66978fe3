/*
 * A Runnable that captures two untyped objects and casts them only when it runs.
 */
package app.core;

import android.view.ViewGroup;

import com.zalrotra.weatherinterface.WeatherForecastActivity;

/**
 * Posted work that holds two objects and a kind. The app posts kind 6 alone: the forecast screen
 * (first) loads its banner into its ad layout (second), after Remote Config's delay.
 */
public final class AdLayoutRunnable implements Runnable {
    public final Object target;
    public final Object argument;
    public final int kind;

    public AdLayoutRunnable(Object target, Object argument, int kind) {
        this.target = target;
        this.argument = argument;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Every run casts target to WeatherForecastActivity and argument to ViewGroup, whatever
        // kind holds, so other types throw ClassCastException.
        WeatherForecastActivity.loadBannerAd((WeatherForecastActivity) this.target, (ViewGroup) this.argument);
    }
}
