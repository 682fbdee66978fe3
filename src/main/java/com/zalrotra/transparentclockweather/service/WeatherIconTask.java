/*
 * Routes an IconLoader result, loaded at the given size, to the weather icon of the store's
 * current conditions.
 */
package com.zalrotra.transparentclockweather.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.zalrotra.transparentclockweather.IconLoader;
import com.zalrotra.transparentclockweather.WeatherStore;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Loads the weather icon of the current conditions into the store.
 */
final class WeatherIconTask extends IconLoader {

    WeatherIconTask(Context context, GoogleApiClient apiClient, int width, int height) {
        super(context, apiClient, width, height);
    }

    @Override
    protected void onPostExecute(Bitmap icon) {
        // Resolved when the callback runs; the store must already hold a current-conditions
        // object, which is null until clearCurrentCondition first runs.
        WeatherStore.getInstance().getCurrentCondition().setWeatherIcon(icon);
    }
}
