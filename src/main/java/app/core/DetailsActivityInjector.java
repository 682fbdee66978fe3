/*
 * Generated component code implements this one method for WeatherDetailActivity's injected fields.
 */
package app.core;

import com.zalrotra.weatherinterface.WeatherDetailActivity;

/**
 * Hilt injector of the forecast details screen: sets its fields from the activity component.
 */
public interface DetailsActivityInjector {
    void injectWeatherDetailActivity(WeatherDetailActivity activity);
}
