/*
 * Checks subscriber-only data end to end against the test weather server's Aeris-style answers.
 * setUp starts the server and turns on three Remote Config switches through system properties
 * named remoteconfig.<key>; tearDown clears them and premium. subscribeAndRefresh launches the app
 * with one place, shows that place's page, sets premium and refreshes from the drawer. Tests then
 * query the server for the same answer, passing the update's time as now, and compare it with the
 * cards, the minute list or the posted notification.
 */
package com.zalrotra.digitalclockweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.zalrotra.digitalclockweather.receivers.BootCompletedReceiver;
import com.zalrotra.weatherinterface.WeatherForecastActivity;
import com.zalrotra.weatherinterface.minuteforecast.MinuteForecastActivity;
import com.zalrotra.weatherinterface.purchases.premium_v1.PremiumSubscriptionActivityTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

import app.core.LocationRepository;
import app.core.MinuteForecastAdapter;
import app.core.MinuteForecastRecord;
import app.core.PrefsManager;
import app.core.SubscriptionManager2;
import app.core.TestWeatherServer;
import app.core.WeatherData2;

/**
 * What a subscriber gets from the Aeris-style sources of the replacement server
 * (stubs/weather-server), with Remote Config's Aeris switches on: the air-quality and hurricane
 * cards, the minute forecast and the severe-weather alert. Each test makes the user a subscriber
 * with its own call once the app is running, as a purchase would.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriberWeatherDataTest {
    /**
     * enable_minute_forecast is set to "1" and the other two to "true"; the loops in setUp and
     * tearDown use this list.
     */
    private static final String[] SWITCHES = {"enable_aeris_api", "enable_minute_forecast", "enable_aeris_alerts"};
    private TestWeatherServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestWeatherServer.startForeca("");
        context = RuntimeEnvironment.getApplication();
        AppStart.createProviders(context);
        for (String key : SWITCHES) {
            // The switches are set as system properties before any launch, so the app reads them
            // on its first start.
            System.setProperty("remoteconfig." + key, key.equals("enable_minute_forecast") ? "1" : "true");
        }
    }

    @After
    public void tearDown() throws Exception {
        SubscriptionManager2.getInstance().setPremium(false);
        server.close();
        for (String key : SWITCHES) {
            System.clearProperty("remoteconfig." + key);
        }
    }

    /** The server's answer to an Aeris-style request (path with a query) at epoch second now. */
    private JSONObject aeris(String path, long now) throws Exception {
        // Passing the time the app fetched at makes the server return the same data it returned
        // then. Callers end the path with "?", so "airquality/14.5995,120.9842?" becomes
        // ".../airquality/14.5995,120.9842?&now=<seconds>".
        return new JSONObject(server.get("/aeris/" + path + "&now=" + now));
    }

    /**
     * Starts the app with the place, makes the user a subscriber and refreshes all locations from
     * the drawer, as the user would after buying; returns the forecast screen once it has redrawn.
     */
    private WeatherForecastActivity subscribeAndRefresh(WeatherData2 place) throws Exception {
        WeatherForecastActivity forecast = WeatherProvidersTest.launch(context, place);
        // The place's page (the last saved location) is the one on screen.
        ((ViewPager) forecast.findViewById(R.id.pager)).setCurrentItem(LocationRepository.getInstance(context).count() - 1, false);
        // Premium is set only once the app is running, as after a purchase, so only the refresh
        // that follows can fetch subscriber data.
        SubscriptionManager2.getInstance().setPremium(true);
        refresh(forecast, place);
        return forecast;
    }

    private static void refresh(WeatherForecastActivity forecast, WeatherData2 place) throws Exception {
        // Keeps the place's last update time so awaitUpdate can wait for it to change.
        Calendar before = place.weatherData.getTime();
        // Taps drawer item 4, the refresh of all locations.
        PremiumSubscriptionActivityTest.tap(forecast, 4, false);
        WeatherProvidersTest.awaitUpdate(place, before);
        // Redraws 20 times so the pages' delayed drawing has run before the cards are read.
        for (int i = 0; i < 20; i++) {
            WeatherProvidersTest.redraw();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The refresh fetches the place's air quality and the storms nearest to it; the air-quality card
     * shows the index and each pollutant, the hurricane card a row per storm, nearest first.
     */
    @Test
    public void subscriberSeesAirQualityAndHurricaneCards() throws Exception {
        WeatherData2 manila = TestWeatherServer.location("Manila", 14.5995, 120.9842);
        Activity forecast = subscribeAndRefresh(manila);
        // The update time in epoch seconds, used as now for the queries below.
        long loaded = manila.weatherData.getTime().getTimeInMillis() / 1000;

        JSONObject period = aeris("airquality/14.5995,120.9842?", loaded).getJSONArray("response")
                .getJSONObject(0).getJSONArray("periods").getJSONObject(0);
        // The index card shows the AQI and category joined by " · ".
        assertEquals(period.getInt("aqi") + " · " + period.getString("category"), text(forecast, R.id.aq_index));
        // The second pollutant in the server's list is PM2.5.
        JSONObject pm25 = period.getJSONArray("pollutants").getJSONObject(1);
        assertTrue(text(forecast, R.id.aq_pollutants), text(forecast, R.id.aq_pollutants).contains("PM2.5  "
                + pm25.get("valueUGM3") + " µg/m³  " + pm25.getInt("aqi") + " " + pm25.getString("category")));

        JSONArray storms = aeris("tropicalcyclones/closest?p=14.5995,120.9842&limit=5", loaded).getJSONArray("response");
        ViewGroup rows = forecast.findViewById(R.id.ht_data_container);
        // One row per storm, in the order the server gives them, nearest first.
        assertEquals(storms.length(), rows.getChildCount());
        for (int i = 0; i < storms.length(); i++) {
            View row = rows.getChildAt(i);
            assertEquals(storms.getJSONObject(i).getJSONObject("profile").getString("name"),
                    ((TextView) row.findViewById(R.id.htr_name)).getText().toString());
            assertTrue(((TextView) row.findViewById(R.id.htr_distance)).getText().length() > 0);
        }
    }

    /**
     * The second page, whose cards are drawn 500 ms after its view is built, lists each storm once
     * though the refresh rebuilds it more than once. (It refreshes twice: in the first, both
     * locations' updates fetch the first location's storms into one cache file at once.)
     */
    @Test
    public void secondPageListsEachStormOnce() throws Exception {
        WeatherData2 manila = TestWeatherServer.location("Manila", 14.5995, 120.9842);
        // Manila is added first as location 0; the launch then adds Cebu as the last location,
        // whose page is shown.
        LocationRepository.getInstance(context).add(manila);
        WeatherData2 cebu = TestWeatherServer.location("Cebu", 10.3157, 123.8854);
        WeatherForecastActivity forecast = subscribeAndRefresh(cebu);
        refresh(forecast, cebu);
        // The storms expected are Manila's, read at Manila's update time after the second refresh.
        JSONArray storms = aeris("tropicalcyclones/closest?p=14.5995,120.9842&limit=5",
                manila.weatherData.getTime().getTimeInMillis() / 1000).getJSONArray("response");
        assertEquals(storms.length(), ((ViewGroup) forecast.findViewById(R.id.ht_data_container)).getChildCount());
    }

    /** The minute forecast card opens the screen, which lists the server's minutes for the place. */
    @Test
    public void subscriberSeesTheMinuteForecast() throws Exception {
        // Millimetres make each rate end with the unit_mm string checked below.
        PrefsManager.getInstance().writeString(context, "precipitationUnit", "mm");
        WeatherData2 oslo = TestWeatherServer.location("Oslo", 59.9139, 10.7522);
        Activity forecast = subscribeAndRefresh(oslo);

        forecast.findViewById(R.id.imgMinuteForecastButton).performClick();
        Intent intent = shadowOf(forecast).getNextStartedActivity();
        assertEquals(MinuteForecastActivity.class.getName(), intent.getComponent().getClassName());
        MinuteForecastActivity screen = Robolectric.buildActivity(MinuteForecastActivity.class, intent).setup().get();
        RecyclerView recycler = screen.findViewById(R.id.recycler);
        MinuteForecastAdapter adapter = (MinuteForecastAdapter) recycler.getAdapter();
        // The screen fills its records in the background, so this polls up to about 10 s.
        for (int i = 0; i < 100 && adapter.getRecords().isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<MinuteForecastRecord> records = adapter.getRecords();
        assertEquals(10, records.size());
        // Uses the first record's time as now, so the server's ten minute periods start at the
        // same minute as the list.
        JSONArray minutes = aeris("conditions/59.9139,10.7522?filter=1min&plimit=10", records.get(0).getTimestampMillis() / 1000)
                .getJSONArray("response").getJSONObject(0).getJSONArray("periods");
        for (int i = 0; i < 10; i++) {
            JSONObject minute = minutes.getJSONObject(i);
            assertEquals(minute.getLong("timestamp") * 1000, records.get(i).getTimestampMillis());
            float rate = (float) minute.getDouble("precipRateMM");
            // A rate above zero shows as the rate plus the unit, so 0.4 gives "0.4" and the unit;
            // a rate of zero shows as an empty string.
            assertEquals(rate > 0 ? rate + context.getString(R.string.unit_mm) : "", records.get(i).getPrecipitationRain());
            // isNight is the opposite of the server's isDay.
            assertEquals(!minute.getBoolean("isDay"), records.get(i).isNight());
        }
        assertEquals(View.VISIBLE, recycler.getVisibility());
    }

    /**
     * With severe alerts on, the alert job (scheduled at boot, WorkManager running it at once here)
     * asks for the alerts where the device is (location 0 follows it) and posts the first one,
     * whose tap opens the forecast screen.
     */
    @Test
    public void subscriberGetsTheSevereWeatherAlert() throws Exception {
        // WorkManager is given executors that run work at once on the calling thread, so the alert
        // job finishes within the broadcast and idle.
        Configuration configuration = new Configuration.Builder().setExecutor(Runnable::run)
                .setTaskExecutor(Runnable::run).setDefaultProcessName(context.getPackageName()).build();
        WorkManagerImpl.setDelegate(WorkManagerImplExtKt.createTestWorkManager(context, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
        // Granting POST_NOTIFICATIONS lets the alert be posted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        PrefsManager prefs = PrefsManager.getInstance();
        prefs.writeBoolean(context, "weatherAlerts", true);
        prefs.writeBoolean(context, "severeWeatherAlerts", true);
        WeatherData2 here = TestWeatherServer.location("My location", 59.9139, 10.7522);
        WeatherProvidersTest.launch(context, here);
        SubscriptionManager2.getInstance().setPremium(true);
        // The device has moved to the South Pole since location 0 was saved.
        prefs.writeBoolean(context, "useMyLocation", true);
        // The saved device fix starts with latitude -89.99 and longitude 0.0, which the alert
        // query below formats to four decimals.
        prefs.writeString(context, "last_location_obj", "-89.99#0.0#10.0#0#gps");

        // Addressed to BootCompletedReceiver by class name, so only that receiver gets the boot
        // broadcast.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClassName(context, BootCompletedReceiver.class.getName()));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 10004 is the notification id checked for the alert.
        Notification notification = shadowOf(manager).getNotification(10004);
        assertNotNull(notification);
        JSONObject alert = aeris("alerts/-89.9900,0.0000?", System.currentTimeMillis() / 1000).getJSONArray("response").getJSONObject(0);
        assertEquals(alert.getJSONObject("details").getString("name"), shadowOf(notification).getContentText().toString());
        assertEquals("My location", shadowOf(notification).getContentTitle().toString());
        // The alert's name is also stored as location 0's headline, so the saved location was
        // updated as well as notified.
        assertEquals(alert.getJSONObject("details").getString("name"), LocationRepository.getInstance(context).get(0).alert.headline);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WeatherForecastActivity.class.getName(), tap.getComponent().getClassName());
    }
}
