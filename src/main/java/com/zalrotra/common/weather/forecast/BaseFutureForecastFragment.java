/*
 * Forecast page for a single future day, given by the "forecast_day" argument; its item comes from
 * the clamped location's weather. Creating one resets the static counters that all forecast
 * fragments share.
 */
package com.zalrotra.common.weather.forecast;

import android.os.Bundle;

import o.ForecastDay;

public class BaseFutureForecastFragment extends BaseForecastFragment {

    // store the day of this fragment
    public int forecastDay = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newCounter = 0;
        tryCounter = 0;
        try {
            forecastDay = getArguments().getInt("forecast_day");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter hides the field, so callers pass the day explicitly.
     */
    public final ForecastDay getForecastItem(int forecastDay) {
        return getWeather().getDay(forecastDay);
    }

    @Override
    public final void notifyFragmentEvents() {
        try {
            fragmentEvents.onRefreshRequested();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
