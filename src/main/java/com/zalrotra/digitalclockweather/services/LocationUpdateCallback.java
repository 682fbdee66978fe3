/*
 * Forecast callback that answers every widget refresh by broadcasting an "update_weather" intent,
 * whatever the position and success values.
 */
package com.zalrotra.digitalclockweather.services;

import android.content.Context;
import android.content.Intent;

import app.core.ForecastLoader;

final class LocationUpdateCallback extends ForecastLoader {

    @Override
    public void refreshWidget(Context context, int position, boolean success) {
        context.sendBroadcast(new Intent("update_weather"));
    }

}
