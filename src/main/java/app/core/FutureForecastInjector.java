/*
 * Holds one method; calling it with the future-day activity fills that activity's injected
 * members.
 */
package app.core;

import com.zalrotra.weatherinterface.WeatherFutureForecastActivity;

/**
 * Hilt injector of the future-day screen: sets its fields from the activity component.
 */
public interface FutureForecastInjector {
    void injectWeatherFutureForecastActivity(WeatherFutureForecastActivity activity);
}
