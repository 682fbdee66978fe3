/*
 * Tests the daily forecast page and the day details screen against a forecast stored from the stub
 * server. addOslo saves one location and runs the app's weather update for it, so pages read
 * exactly what the update produced. HostActivity stands in for the forecast screen as the
 * fragment's event receiver. The expected strings are built with the same WeatherFormatter calls
 * the screens use, so the tests compare layout and wiring, not formatting. The server starts
 * before each test and is closed afterwards, and the singletons are reset.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.digitalclockweather.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The daily forecast page of a location whose forecast came from the replacement Foreca server
 * (stubs/weather-server) through the app's weather update: one row per forecast day, the first
 * with that day's high and low, and the current temperature in the header; the day details
 * screen the daily card opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ForecastDailyFragmentTest {
    private TestWeatherServer server;

    /** The page's host: the forecast screen's role, without the screen. */
    public static class HostActivity extends FragmentActivity implements LocationPageFragment.FragmentEvents {
        @Override
        public void onCardClicked() {
        }

        @Override
        public void onCardAction(int index) {
        }

        @Override
        public void onLocationChanged(int locationIndex, String locationName) {
        }

        @Override
        public void onRequestRefresh() {
        }
    }

    @Before
    public void startServer() throws Exception {
        // The server's clock is fixed so the days in the forecast do not depend on when the test
        // runs.
        server = TestWeatherServer.startForeca("now=2024-07-01T14:00:00Z&");
    }

    @After
    public void stopServer() throws Exception {
        // startServer can fail before assigning server, and closing null here would hide that
        // failure.
        if (server != null) {
            server.close();
        }
        TestSingletons.reset();
    }

    @Test
    public void oneRowPerForecastDay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Fixes the unit so the page and the expected strings are formatted with the same setting.
        PrefsManager.getInstance().writeString(context, "temperatureUnit", "c");
        WeatherData2 oslo = addOslo(context);

        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        ForecastDailyFragment page = new ForecastDailyFragment();
        Bundle args = new Bundle();
        args.putInt("location_index", 0);
        page.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The test counts the entries of getHours() as forecast days and needs at least a week of
        // them.
        int days = oslo.weatherData.getHours().size();
        assertTrue(days >= 7);
        assertEquals(days, list.getAdapter().getItemCount());

        WeatherForecast today = oslo.weatherData.getHour(0);
        // A RecyclerView binds rows only after measure and layout; without them
        // findViewByPosition(0) returns null.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        android.view.View firstRow = list.getLayoutManager().findViewByPosition(0);
        // Row 0 must show getHour(0)'s high and low, formatted as the page formats them.
        assertEquals(WeatherFormatter.formatTemperature(today.maxTemp, true, false),
                ((TextView) firstRow.findViewById(R.id.tempHi)).getText().toString());
        assertEquals(WeatherFormatter.formatTemperature(today.minTemp, true, false),
                ((TextView) firstRow.findViewById(R.id.tempLo)).getText().toString());

        // The header shows the current conditions' temperature, not the first day's high.
        TextView header = activity.findViewById(R.id.fccTemperature);
        assertEquals(WeatherFormatter.formatTemperature(oslo.weatherData.getCurrentConditions().temperature, true, false),
                header.getText().toString());
    }

    /**
     * The day details screen, opened on the third day, shows that day's weekday, condition and high;
     * the app's activity component injects its asset pack checker.
     */
    @Test
    public void dayDetailsShowTheChosenDay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PrefsManager.getInstance().writeString(context, "temperatureUnit", "c");
        WeatherData2 oslo = addOslo(context);
        // Index 2 is the third day, matching the forecast_day extra below.
        WeatherForecast day = oslo.weatherData.getHour(2);

        android.content.Intent intent = new android.content.Intent(context,
                com.zalrotra.weatherinterface.WeatherFutureForecastActivity.class);
        intent.putExtra("location_index", 0);
        intent.putExtra("forecast_day", 2);
        com.zalrotra.weatherinterface.WeatherFutureForecastActivity details = Robolectric.buildActivity(
                com.zalrotra.weatherinterface.WeatherFutureForecastActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the private field by reflection to check that the activity's component injected an
        // AssetPacksManager.
        assertTrue(org.robolectric.util.ReflectionHelpers.getField(details, "themeModuleChecker") instanceof AssetPacksManager);

        androidx.viewpager.widget.ViewPager pager = details.findViewById(R.id.pager);
        // One pager page per forecast day, and the extra forecast_day selects page 2 at start.
        assertEquals(oslo.weatherData.getHours().size(), pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        // Titles begin with the upper-cased short weekday and a comma, so the expected prefix is
        // built the same way.
        String weekday = WeatherFormatter.getWeekdayShort(day.weekday, context).toUpperCase();
        boolean shown = false;
        // A ViewPager keeps only a few pages as children, and their order is not the day order, so
        // every child is checked for the matching title.
        for (int k = 0; k < pager.getChildCount(); k++) {
            android.view.View page = pager.getChildAt(k);
            String title = ((TextView) page.findViewById(R.id.fcDayDate)).getText().toString();
            if (title.startsWith(weekday + ",")) {
                shown = true;
                assertEquals(WeatherUtils.getWeatherCondition(context, day.conditionId, false),
                        ((TextView) page.findViewById(R.id.fccCondition)).getText().toString());
                assertEquals(WeatherFormatter.formatTemperature(day.maxTemp, true, false),
                        ((TextView) page.findViewById(R.id.fccHi)).getText().toString());
            }
        }
        // Fails if no child showed the third day's weekday.
        assertTrue("no page for " + weekday, shown);
    }

    /** With no saved location (the last one was deleted) the day details screen opens empty. */
    @Test
    public void dayDetailsWithoutALocationOpenEmpty() {
        // No extras and no saved location; the pager is left without an adapter rather than the
        // screen failing.
        com.zalrotra.weatherinterface.WeatherFutureForecastActivity details = Robolectric.buildActivity(
                com.zalrotra.weatherinterface.WeatherFutureForecastActivity.class).setup().get();
        assertNull(((androidx.viewpager.widget.ViewPager) details.findViewById(R.id.pager)).getAdapter());
    }

    /** Oslo with the replacement server's forecast, as the app's weather update stores it. */
    private static WeatherData2 addOslo(Context context) throws Exception {
        // Adds Oslo first because the update refreshes location index 0, then checks that a
        // forecast was stored.
        WeatherData2 oslo = TestWeatherServer.location("Oslo", 59.91, 10.75);
        LocationRepository.getInstance(context).add(oslo);
        TestWeatherServer.update(context, 0);
        assertNotNull(oslo.weatherData);
        return oslo;
    }
}
