package com.zalrotra.weatherinterface;

import app.core.AdActivityCallbackRef;

/**
 * Resumes startup when the ad ends.
 */
final class AdCallback implements AdActivityCallbackRef {

    final WeatherForecastActivity activity;

    AdCallback(WeatherForecastActivity weatherForecastActivity) {
        this.activity = weatherForecastActivity;
    }

    @Override
    public final void onAdClosed() {
        // Closed and dismissed both draw the forecast screen, so startup continues however the
        // ad ends.
        WeatherForecastActivity.drawUi(this.activity, WeatherForecastActivity.getSavedBundle());
    }

    @Override
    public final void onAdDismissed() {
        WeatherForecastActivity.drawUi(this.activity, WeatherForecastActivity.getSavedBundle());
    }
}
