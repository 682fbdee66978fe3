/*
 * Holds one method; calling it with the forecast activity fills that activity's injected members.
 */
package app.core;

import com.zalrotra.weatherinterface.WeatherForecastActivity;

/**
 * Hilt injector of the forecast screen: sets its fields from the activity component.
 */
public interface ForecastActivityInjector {
    void injectWeatherForecastActivity(WeatherForecastActivity activity);
}
