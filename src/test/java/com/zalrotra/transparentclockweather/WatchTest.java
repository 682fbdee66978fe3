/*
 * Runs the phone-to-watch path end to end under Robolectric. startAndSync starts the weather
 * server, stores Oslo as location 0 with Celsius and 24-hour time, and opens the forecast screen
 * through the launcher. It then pumps the main looper and hands each started
 * DataMessageReceiverService intent to a built service, until the config path has been seen and
 * WeatherStore reports ready. Both tests read the shared WeatherStore and WatchSettings singletons
 * and compute their expected texts from the phone's own ForecastData with the same formatters.
 * stopServer closes the server and resets all singletons so no state reaches the next test.
 */
package com.zalrotra.transparentclockweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrotra.digitalclockweather.AppStart;
import com.zalrotra.digitalclockweather.LauncherActivity;
import com.zalrotra.digitalclockweather.R;
import com.zalrotra.transparentclockweather.notifications.CurrentConditionWearActivity;
import com.zalrotra.transparentclockweather.notifications.DailyForecastWearActivity;
import com.zalrotra.transparentclockweather.notifications.HourlyForecastWearActivity;
import com.zalrotra.transparentclockweather.service.DataMessageReceiverService;
import com.zalrotra.transparentclockweather.service.WatchFaceServiceFace01;
import com.zalrotra.weatherinterface.WeatherForecastActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;

import app.core.ForecastData;
import app.core.LocationRepository;
import app.core.LocationUtils;
import app.core.PrefsManager;
import app.core.TestSingletons;
import app.core.TestWeatherServer;
import app.core.WeatherData2;
import app.core.WeatherFormatter;
import app.core.WeatherUtils3;

/**
 * The watch, from the program's start: the forecast screen's update of location 0 from the
 * replacement server makes the phone put its weather and settings on the Data Layer, the watch's
 * listener stores them, and the watch's screens and face show them.
 */
@RunWith(RobolectricTestRunner.class)
// The legacy graphics: its Surface shadow hands out a canvas the test gives it, and its canvas
// keeps the texts drawn on it.
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class WatchTest {
    private TestWeatherServer server;
    private Context context;
    /**
     * Kept so both tests build their expected texts from the same ForecastData the phone filled
     * from the server.
     */
    private WeatherData2 oslo;

    @Before
    public void startAndSync() throws Exception {
        server = TestWeatherServer.startForeca("");
        context = RuntimeEnvironment.getApplication();
        AppStart.createProviders(context);
        // These preferences are written before any screen opens; the expected texts below append
        // "C" and format hours with 24-hour time, so they depend on these values.
        PrefsManager.getInstance().writeBoolean(context, "consent_checked", true);
        PrefsManager.getInstance().writeString(context, "temperatureUnit", "c");
        PrefsManager.getInstance().writeBoolean(context, "display24HourTime", true);
        oslo = TestWeatherServer.location("Oslo", 59.9139, 10.7522);
        LocationRepository.getInstance(context).add(oslo);
        // Persists the repository so the forecast screen opened next starts with Oslo at index 0.
        LocationUtils.saveLocations(context, LocationRepository.getInstance(context), false);

        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The launcher only starts the forecast screen; its recorded intent is built here so that
        // screen runs with the launcher's extras.
        Robolectric.buildActivity(WeatherForecastActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        // Each item the phone puts starts the watch's listener service, which the host runs (as
        // Google Play services would) until the weather and then the settings have come.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Turns true once any handled intent's data path is the config path; the weather side is
        // tracked by WeatherStore.isReady instead.
        boolean config = false;
        // At most 300 rounds of 100 ms, about 30 seconds, before the assertion below fails.
        for (int i = 0; i < 300 && !(config && WeatherStore.getInstance().isReady()); i++) {
            Thread.sleep(100);
            // Runs main-thread callbacks posted by the background work, and these may start more
            // services.
            shadowOf(Looper.getMainLooper()).idle();
            // Drains every service start recorded since the last round; starts of other services
            // are discarded.
            for (Intent started; (started = app.getNextStartedService()) != null; ) {
                if (started.getComponent().getClassName().equals(DataMessageReceiverService.class.getName())) {
                    // The service is created and given the intent on the test thread, with flags 0
                    // and the round number as start id.
                    Robolectric.buildService(DataMessageReceiverService.class, started).create().startCommand(0, i);
                    config |= started.getData().getPath().equals("/WeatherWatchFace/Config/");
                }
            }
        }
        assertTrue("the weather and the config reach the watch", config && WeatherStore.getInstance().isReady());
        // The icons load on threads of their own.
        WeatherStore store = WeatherStore.getInstance();
        // Waits at most 100 × 50 ms = 5 seconds for the current icon and day 3's icon. No
        // assertion follows, so a late icon shows up only as the null-drawable check in the
        // screens test.
        for (int i = 0; i < 100 && (store.getCurrentCondition().getWeatherIcon() == null || store.getDailyForecast().get(3).getIcon() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void stopServer() throws Exception {
        server.close();
        TestSingletons.reset();
    }

    @Test
    public void watchScreensShowLocation0sWeather() {
        ForecastData forecast = oslo.weatherData;
        String temperature = WeatherFormatter.formatTemperature(forecast.getCurrentConditions().temperature, true, false) + "C";
        // The watch must have taken the 24-hour flag from the config item, because the hour labels
        // below are formatted with true.
        assertTrue(WatchSettings.getInstance().isDisplay24Hour());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The pager's texts are joined so that a failure message shows everything the main watch
        // screen displayed.
        String page = String.join("\n", AppStart.texts(main.findViewById(R.id.pager)));
        assertTrue(page, page.contains("Oslo") && page.contains(temperature));

        Activity current = Robolectric.buildActivity(CurrentConditionWearActivity.class).setup().get();
        assertEquals("Oslo", text(current, R.id.location_tv));
        assertEquals(temperature, text(current, R.id.temperature_tv));
        assertNotNull(((ImageView) current.findViewById(R.id.weather_iv)).getDrawable());

        Activity hourly = Robolectric.buildActivity(HourlyForecastWearActivity.class).setup().get();
        Activity daily = Robolectric.buildActivity(DailyForecastWearActivity.class).setup().get();
        // Row i holds slot i's time, day and temperature views. The hourly screen is checked on
        // columns 0 and 2, the daily screen on columns 1 and 2.
        int[][] slots = {{R.id.time_tv_1, R.id.day_tv_1, R.id.temperature_tv_1}, {R.id.time_tv_2, R.id.day_tv_2, R.id.temperature_tv_2},
                {R.id.time_tv_3, R.id.day_tv_3, R.id.temperature_tv_3}, {R.id.time_tv_4, R.id.day_tv_4, R.id.temperature_tv_4}};
        for (int i = 0; i < 4; i++) {
            assertEquals(WeatherUtils3.formatHourLabel(forecast.getDay0().items.get(i).hour, true), text(hourly, slots[i][0]));
            assertEquals(WeatherFormatter.formatTemperatureString(forecast.getDay0().items.get(i).temperature, true), text(hourly, slots[i][2]));
            // The daily slots are compared with getHour(i), its upper-cased short weekday and its
            // maximum temperature, not with day 0's hourly items.
            assertEquals(WeatherFormatter.getWeekdayShort(forecast.getHour(i).weekday, context).toUpperCase(), text(daily, slots[i][1]));
            assertEquals(WeatherFormatter.formatTemperature(forecast.getHour(i).maxTemp, true, false), text(daily, slots[i][2]));
        }
    }

    @Test
    public void watchFaceDrawsTheTimeAndTemperature() {
        WatchFaceServiceFace01 service = Robolectric.setupService(WatchFaceServiceFace01.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // The legacy Surface shadow hands out whatever canvas sits in its "canvas" field, so a 100
        // × 100 bitmap canvas placed there lets the test read the engine's drawing.
        ReflectionHelpers.setField(Shadow.extract(holder.getSurface()), "canvas", canvas);
        // Set directly because no window host runs the engine here. The calls below follow a
        // host's order: create, surface created, surface changed to 100 × 100.
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 100, 100);

        // The minute can turn while the engine draws, so the drawn time passes if it equals the
        // formatted time from just before or just after the visibility change.
        String before = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        engine.onVisibilityChanged(true);
        String after = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());

        ShadowCanvas drawn = shadowOf(canvas);
        // Exactly two texts are expected: index 0 is the time and index 1 the temperature with
        // "C".
        assertEquals(2, drawn.getTextHistoryCount());
        String time = drawn.getDrawnTextEvent(0).text;
        assertTrue(time, time.equals(before) || time.equals(after));
        String temperature = WeatherFormatter.formatTemperature(oslo.weatherData.getCurrentConditions().temperature, true, false) + "C";
        assertEquals(temperature, drawn.getDrawnTextEvent(1).text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
