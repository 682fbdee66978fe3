/*
 * Checks the daily forecast details screen against the same data it displays. A saved location
 * first gets real forecast data from the local test server. The activity is then launched with the
 * extras the forecast screen uses, and its title, day rows and header are compared with text
 * formatted from that location's own forecast objects. Each test gets a fresh server, and the
 * shared singletons are reset afterwards, so prefs and the location repository start empty every
 * time.
 */
package com.zalrotra.weatherinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.digitalclockweather.R;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AssetPacksManager;
import app.core.LocationRepository;
import app.core.LocationUtils;
import app.core.PrefsManager;
import app.core.TestSingletons;
import app.core.TestWeatherServer;
import app.core.WeatherData2;
import app.core.WeatherForecast;
import app.core.WeatherFormatter;

/**
 * The forecast details screen, opened as the forecast screen opens it for the daily forecast
 * (forecast_type 2, location_index): it shows the saved location's forecast from the replacement
 * weather server (stubs/weather-server), one row per day with that day's high and low. The screen is
 * a Hilt screen: the app's activity component injects its asset pack checker.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherDetailActivityTest {
    private TestWeatherServer server;

    @Before
    public void startServer() throws Exception {
        // The server must be running before any location update below, because
        // TestWeatherServer.update fetches from it.
        server = TestWeatherServer.startForeca("now=2024-07-01T14:00:00Z&");
    }

    @After
    public void stopServer() throws Exception {
        // The null check covers a setup that threw before assigning the field; the singleton reset
        // still runs either way, so a failed test cannot leave Oslo in the repository for the next
        // one.
        if (server != null) {
            server.close();
        }
        TestSingletons.reset();
    }

    @Test
    public void dailyDetailsShowTheLocationsForecast() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The unit is written before anything is formatted, so the screen and WeatherFormatter in
        // the assertions both render Celsius.
        PrefsManager.getInstance().writeString(context, "temperatureUnit", "c");
        WeatherData2 oslo = TestWeatherServer.location("Oslo", 59.91, 10.75);
        LocationRepository locations = LocationRepository.getInstance(context);
        locations.add(oslo);
        // The location is persisted before the update so the screen, which looks it up by index,
        // finds the same entry.
        LocationUtils.saveLocations(context, locations, false);
        TestWeatherServer.update(context, 0);
        // Guards the fetch: without weather data, every later assertion would fail with a
        // NullPointerException instead of a clear message.
        assertNotNull(oslo.weatherData);

        // As WeatherForecastActivity.openForecastDetails builds it.
        Intent intent = new Intent(context, WeatherDetailActivity.class);
        intent.putExtra("forecast_type", 2);
        // Index 0 is Oslo, the only location added above.
        intent.putExtra("location_index", 0);
        intent.putExtra("result_code", 122);
        WeatherDetailActivity details = Robolectric.buildActivity(WeatherDetailActivity.class, intent).setup().get();
        // Drains the work the activity posted during setup, so the adapter is filled before its
        // count is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(details.moduleChecker instanceof AssetPacksManager);
        assertEquals("Oslo", String.valueOf(details.getSupportActionBar().getTitle()));
        RecyclerView list = details.findViewById(R.id.recycler_view);
        assertNotNull("no daily forecast list", list);
        // The list is backed by getHours(), so one row per entry is expected; at least seven also
        // guarantees the two rows read below exist.
        int days = oslo.weatherData.getHours().size();
        assertTrue(days >= 7);
        assertEquals(days, list.getAdapter().getItemCount());
        // A RecyclerView creates no child views until it is measured and laid out; without this,
        // findViewByPosition returns null. An exact 1080×1920 size leaves room for at least the
        // first two rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int day = 0; day < 2; day++) {
            WeatherForecast forecast = oslo.weatherData.getHour(day);
            View row = list.getLayoutManager().findViewByPosition(day);
            // The expected text uses the same formatter and flags as the screen, so the assertion
            // does not depend on how the degree sign or rounding is rendered.
            assertEquals(WeatherFormatter.formatTemperature(forecast.maxTemp, true, false),
                    ((TextView) row.findViewById(R.id.tempHi)).getText().toString());
            assertEquals(WeatherFormatter.formatTemperature(forecast.minTemp, true, false),
                    ((TextView) row.findViewById(R.id.tempLo)).getText().toString());
        }
        // The header shows the current conditions temperature, not day 0's high or low, so it is
        // checked against getCurrentConditions().
        TextView header = details.findViewById(R.id.fccTemperature);
        assertEquals(WeatherFormatter.formatTemperature(oslo.weatherData.getCurrentConditions().temperature, true, false),
                header.getText().toString());
    }
}
