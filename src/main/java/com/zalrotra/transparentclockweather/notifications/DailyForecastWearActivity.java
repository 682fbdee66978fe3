/*
 * Shows up to four days of forecast from the WeatherStore's daily list. View slots 1 to 4 map to
 * list indices 0 to 3, and each slot gets a day name, an icon and the high temperature. The low
 * temperature that the receiver service stores is not displayed. Views are filled once in
 * onCreate, and the lifecycle overrides only call the superclass.
 */
package com.zalrotra.transparentclockweather.notifications;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.transparentclockweather.WeatherStore;
import com.zalrotra.transparentclockweather.model.DailyForecastItem;

import java.util.ArrayList;

public class DailyForecastWearActivity extends Activity {

    private ImageView iconView1;
    private ImageView iconView2;
    private ImageView iconView3;
    private ImageView iconView4;
    private TextView temperatureView1;
    private TextView temperatureView2;
    private TextView temperatureView3;
    private TextView temperatureView4;
    private TextView dayView1;
    private TextView dayView2;
    private TextView dayView3;
    private TextView dayView4;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.notification_daily_activity);

        // Guarantees that index 0 exists, so slot 1 below needs no size check. With an empty list
        // no view is touched and the layout keeps its defaults.
        if (WeatherStore.getInstance().getDailyForecast().size() > 0) {

            // This is the store's own list, read by index below and not copied.
            ArrayList<DailyForecastItem> dailyForecast = WeatherStore.getInstance().getDailyForecast();

            // The generic findViewById infers each view type from the field it is assigned to, so
            // no casts are needed.
            dayView1 = findViewById(R.id.day_tv_1);
            iconView1 = findViewById(R.id.weather_icon_iv_1);
            temperatureView1 = findViewById(R.id.temperature_tv_1);

            dayView2 = findViewById(R.id.day_tv_2);
            iconView2 = findViewById(R.id.weather_icon_iv_2);
            temperatureView2 = findViewById(R.id.temperature_tv_2);

            dayView3 = findViewById(R.id.day_tv_3);
            iconView3 = findViewById(R.id.weather_icon_iv_3);
            temperatureView3 = findViewById(R.id.temperature_tv_3);

            dayView4 = findViewById(R.id.day_tv_4);
            iconView4= findViewById(R.id.weather_icon_iv_4);
            temperatureView4 = findViewById(R.id.temperature_tv_4);

            // Every field is null-checked separately, so an item with a day but no icon still
            // shows its day name.
            if (dailyForecast.get(0).getDay() != null) {
                dayView1.setText(dailyForecast.get(0).getDay());
            }
            if (dailyForecast.get(0).getIcon() != null) {
                iconView1.setImageBitmap(dailyForecast.get(0).getIcon());
            }
            if (dailyForecast.get(0).getHighTemp() != null) {
                temperatureView1.setText(dailyForecast.get(0).getHighTemp());
            }

            // The size check comes before get(1) and short-circuits, so a short list never indexes
            // past its end. For example, with 2 items slots 1 and 2 are filled and slots 3 and 4
            // keep the layout defaults.
            if (dailyForecast.size() > 1 && dailyForecast.get(1).getDay() != null) {
                dayView2.setText(dailyForecast.get(1).getDay());
            }
            if (dailyForecast.size() > 1 && dailyForecast.get(1).getIcon() != null) {
                iconView2.setImageBitmap(dailyForecast.get(1).getIcon());
            }
            if (dailyForecast.size() > 1 && dailyForecast.get(1).getHighTemp() != null) {
                temperatureView2.setText(dailyForecast.get(1).getHighTemp());
            }

            if (dailyForecast.size() > 2 && dailyForecast.get(2).getDay() != null) {
                dayView3.setText(dailyForecast.get(2).getDay());
            }
            if (dailyForecast.size() > 2 && dailyForecast.get(2).getIcon() != null) {
                iconView3.setImageBitmap(dailyForecast.get(2).getIcon());
            }
            if (dailyForecast.size() > 2 && dailyForecast.get(2).getHighTemp() != null) {
                temperatureView3.setText(dailyForecast.get(2).getHighTemp());
            }

            // Slot 4 is the last one, so any items past index 3 are never shown.
            if (dailyForecast.size() > 3 && dailyForecast.get(3).getDay() != null) {
                dayView4.setText(dailyForecast.get(3).getDay());
            }
            if (dailyForecast.size() > 3 && dailyForecast.get(3).getIcon() != null) {
                iconView4.setImageBitmap(dailyForecast.get(3).getIcon());
            }
            if (dailyForecast.size() > 3 && dailyForecast.get(3).getHighTemp() != null) {
                temperatureView4.setText(dailyForecast.get(3).getHighTemp());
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
