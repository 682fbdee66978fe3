/*
 * Fills a notification layout with the current weather condition read from the WeatherStore
 * singleton. Location, temperature, last-update text and the icon are set once in onCreate and
 * nothing refreshes them afterwards. The lifecycle overrides only call the superclass.
 */
package com.zalrotra.transparentclockweather.notifications;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.transparentclockweather.WeatherStore;

public class CurrentConditionWearActivity extends Activity {

    private ImageView weatherIconView;
    private TextView locationView;
    private TextView lastUpdateView;
    private TextView temperatureView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.notification_current_condition);

        // When no condition is stored, the views are not looked up and the layout keeps its own
        // default content.
        if (WeatherStore.getInstance().getCurrentCondition() != null) {

            weatherIconView = (ImageView) findViewById(R.id.weather_iv);
            locationView = (TextView) findViewById(R.id.location_tv);
            temperatureView = (TextView) findViewById(R.id.temperature_tv);
            lastUpdateView = (TextView) findViewById(R.id.last_update_tv);

            // fill the views with the stored current condition values
            if (WeatherStore.getInstance().getCurrentCondition().getWeatherIcon() != null) {
                weatherIconView.setImageBitmap(WeatherStore.getInstance().getCurrentCondition().getWeatherIcon());
            }

            if (WeatherStore.getInstance().getCurrentCondition().getLocation() != null) {
                locationView.setText(WeatherStore.getInstance().getCurrentCondition().getLocation());
            }

            if (WeatherStore.getInstance().getCurrentCondition().getTemperature() != null) {
                temperatureView.setText(WeatherStore.getInstance().getCurrentCondition().getTemperature());
            }

            if (WeatherStore.getInstance().getCurrentCondition().getLastUpdate() != null) {
                lastUpdateView.setText(WeatherStore.getInstance().getCurrentCondition().getLastUpdate());
            }

        }

    }

    /**
     * The lifecycle overrides below add nothing to the superclass behaviour.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
