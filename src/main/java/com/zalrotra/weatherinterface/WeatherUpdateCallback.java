/*
 * Receives the result of the weather request started during forecast setup. When the refresh is
 * signalled, it logs, sends data to the wear side in the background, and then starts initial setup
 * in the activity.
 */
package com.zalrotra.weatherinterface;

import android.content.Context;

import app.core.AppLogger;
import app.core.ForecastLoader;
import app.core.WearDataSender;

final class WeatherUpdateCallback extends ForecastLoader {

    final WeatherForecastActivity activity;

    WeatherUpdateCallback(WeatherForecastActivity weatherForecastActivity) {
        this.activity = weatherForecastActivity;
    }

    @Override // app.core.ForecastLoader
    public final void refreshWidget(Context context, int i, boolean z) {
        AppLogger.log(context, "[wfas] got weather");
        WearDataSender.getInstance(this.activity.getApplicationContext()).sendInBackground(context);
        WeatherForecastActivity.launchInitialSetup(this.activity);
    }
}
