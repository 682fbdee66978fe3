/*
 * Shows up to four hourly forecast entries from the WeatherStore's hourly list. Slots 1 to 4 map
 * to indices 0 to 3, and each slot gets a time label, an icon and a temperature. All views are
 * filled once in onCreate, and the lifecycle overrides only call the superclass.
 */
package com.zalrotra.transparentclockweather.notifications;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.transparentclockweather.WeatherStore;
import com.zalrotra.transparentclockweather.model.HourlyForecastItem;

import java.util.ArrayList;

public class HourlyForecastWearActivity extends Activity {

    private ImageView iconView1;
    private ImageView iconView2;
    private ImageView iconView3;
    private ImageView iconView4;
    private TextView temperatureView1;
    private TextView temperatureView2;
    private TextView temperatureView3;
    private TextView temperatureView4;
    private TextView timeView1;
    private TextView timeView2;
    private TextView timeView3;
    private TextView timeView4;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.notification_hourly_forecast);

        // A non-empty list makes get(0) safe. An empty one leaves every view untouched at its
        // layout default.
        if (WeatherStore.getInstance().getHourlyForecast().size() > 0) {

            // This is the store's own list, read by index below and not copied.
            ArrayList<HourlyForecastItem> hourlyForecast = WeatherStore.getInstance().getHourlyForecast();

            // Views are looked up only when there is data to show, so these fields stay null for
            // an empty forecast.
            timeView1 = findViewById(R.id.time_tv_1);
            iconView1 = findViewById(R.id.weather_icon_iv_1);
            temperatureView1 = findViewById(R.id.temperature_tv_1);

            timeView2 = findViewById(R.id.time_tv_2);
            iconView2 = findViewById(R.id.weather_icon_iv_2);
            temperatureView2 = findViewById(R.id.temperature_tv_2);

            timeView3 = findViewById(R.id.time_tv_3);
            iconView3 = findViewById(R.id.weather_icon_iv_3);
            temperatureView3 = findViewById(R.id.temperature_tv_3);

            timeView4 = findViewById(R.id.time_tv_4);
            iconView4= findViewById(R.id.weather_icon_iv_4);
            temperatureView4 = findViewById(R.id.temperature_tv_4);

            // The time shown here is the string already shortened by the receiver service, for
            // example "10 AM" rather than "10:00 AM".
            if (hourlyForecast.get(0).getTime() != null) {
                timeView1.setText(hourlyForecast.get(0).getTime());
            }
            // Every field is null-checked on its own, so a missing icon does not stop the time and
            // temperature of the same slot from being shown.
            if (hourlyForecast.get(0).getIcon() != null) {
                iconView1.setImageBitmap(hourlyForecast.get(0).getIcon());
            }
            if (hourlyForecast.get(0).getTemperature() != null) {
                temperatureView1.setText(hourlyForecast.get(0).getTemperature());
            }

            // The size is checked before each get(1) and short-circuits, so with 3 entries slots 1
            // to 3 are filled, slot 4 keeps its defaults and no IndexOutOfBoundsException occurs.
            if (hourlyForecast.size() > 1 && hourlyForecast.get(1).getTime() != null) {
                timeView2.setText(hourlyForecast.get(1).getTime());
            }
            if (hourlyForecast.size() > 1 && hourlyForecast.get(1).getIcon() != null) {
                iconView2.setImageBitmap(hourlyForecast.get(1).getIcon());
            }
            if (hourlyForecast.size() > 1 && hourlyForecast.get(1).getTemperature() != null) {
                temperatureView2.setText(hourlyForecast.get(1).getTemperature());
            }

            if (hourlyForecast.size() > 2 && hourlyForecast.get(2).getTime() != null) {
                timeView3.setText(hourlyForecast.get(2).getTime());
            }
            if (hourlyForecast.size() > 2 && hourlyForecast.get(2).getIcon() != null) {
                iconView3.setImageBitmap(hourlyForecast.get(2).getIcon());
            }
            if (hourlyForecast.size() > 2 && hourlyForecast.get(2).getTemperature() != null) {
                temperatureView3.setText(hourlyForecast.get(2).getTemperature());
            }

            // Slot 4 is the last, so with 6 stored hours the entries at indices 4 and 5 are not
            // displayed.
            if (hourlyForecast.size() > 3 && hourlyForecast.get(3).getTime() != null) {
                timeView4.setText(hourlyForecast.get(3).getTime());
            }
            if (hourlyForecast.size() > 3 && hourlyForecast.get(3).getIcon() != null) {
                iconView4.setImageBitmap(hourlyForecast.get(3).getIcon());
            }
            if (hourlyForecast.size() > 3 && hourlyForecast.get(3).getTemperature() != null) {
                temperatureView4.setText(hourlyForecast.get(3).getTemperature());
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
