package com.zalrotra.digitalclockweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import com.zalrotra.weatherinterface.WeatherForecastActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import app.core.BackgroundLocationDialog;
import app.core.IconThemeResolver;
import app.core.LocationRepository;
import app.core.LocationUtils;
import app.core.PermissionDialogBinding;
import app.core.PrefsManager;
import app.core.TestSingletons;
import app.core.TestWeatherServer;
import app.core.WeatherData2;
import app.core.WeatherUtils;

/** The app's start: the launcher opens the forecast screen, which shows one page per saved location. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private TestWeatherServer server;

    @Before
    public void startServer() throws Exception {
        server = TestWeatherServer.start();
        System.setProperty("remoteconfig.foreca_base_url", server.url("/foreca/?"));
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty("remoteconfig.foreca_base_url");
        server.stop();
        TestSingletons.reset();
    }

    @Test
    public void launcherOpensForecastWithAPagePerLocation() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppStart.createProviders(context);
        PrefsManager.getInstance().writeBoolean(context, "consent_checked", true);
        PrefsManager.getInstance().writeString(context, "temperatureUnit", "c");
        LocationRepository locations = LocationRepository.getInstance(context);
        locations.add(TestWeatherServer.location("Oslo", 59.9139, 10.7522));
        locations.add(TestWeatherServer.location("Lima", -12.0464, -77.0428));
        LocationUtils.saveLocations(context, locations, false);

        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(WeatherForecastActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<WeatherForecastActivity> controller = Robolectric.buildActivity(WeatherForecastActivity.class, next).setup();
        WeatherForecastActivity forecast = controller.get();
        // The weather of both locations comes from the replacement server on background threads.
        for (int i = 0; i < 100 && !AppStart.hasWeather(locations); i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = forecast.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        for (int page = 0; page < 2; page++) {
            pager.setCurrentItem(page, false);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // pages after the first render 500 ms later
            WeatherData2 shown = locations.get(page);
            List<String> texts = AppStart.texts(forecast.getWindow().getDecorView());
            assertTrue(texts + " lacks " + shown.locationName, texts.contains(shown.locationName));
            // The current-conditions card shows whole degrees, cut toward zero.
            String temperature = String.valueOf((long) shown.weatherData.getCurrentConditions().temperature);
            assertTrue(texts + " lacks " + temperature, texts.stream().anyMatch(t -> t.startsWith(temperature)));
            String condition = WeatherUtils.getWeatherCondition(forecast, shown.weatherData.getCurrentConditions().conditionId,
                    IconThemeResolver.isDaytime(page, forecast));
            assertTrue(texts + " lacks " + condition, texts.contains(condition));
        }
    }

    /**
     * The background location dialog the forecast screen shows (continueStartup) while "my location"
     * is in use without the background location grant: bound by the first commit's binding, its
     * button opens the app's settings page.
     */
    @Test
    public void backgroundLocationDialogOpensTheAppSettings() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppStart.createProviders(context);
        PrefsManager.getInstance().writeBoolean(context, "consent_checked", true);
        LocationRepository locations = LocationRepository.getInstance(context);
        locations.add(TestWeatherServer.location("Oslo", 59.9139, 10.7522));
        LocationUtils.saveLocations(context, locations, false);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        WeatherForecastActivity forecast = Robolectric.buildActivity(WeatherForecastActivity.class,
                Shadows.shadowOf(launcher).getNextStartedActivity()).setup().get();

        Dialog dialog = new BackgroundLocationDialog(forecast);
        dialog.show();
        TextView header = dialog.findViewById(R.id.header);
        assertTrue(DataBindingUtil.findBinding(header) instanceof PermissionDialogBinding);
        assertEquals(context.getString(R.string.background_location_title), header.getText().toString());
        dialog.findViewById(R.id.btnAllowInSettings).performClick();
        Intent settings = Shadows.shadowOf(forecast).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertTrue(!dialog.isShowing());
    }
}
