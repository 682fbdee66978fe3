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
        // Closed and dismissed both resume with the same request mode, so startup continues
        // however the ad ends.
        WeatherForecastActivity.continueAfterAd(this.activity, WeatherForecastActivity.getRequestMode());
    }

    @Override
    public final void onAdDismissed() {
        WeatherForecastActivity.continueAfterAd(this.activity, WeatherForecastActivity.getRequestMode());
    }
}
