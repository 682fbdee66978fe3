/*
 * Drives the app under Robolectric to check that each weather provider's forecast reaches the
 * stored location and the forecast screen. Each test builds a place and calls choose(), which runs
 * the whole path. launch() saves the place and opens the launcher and then the forecast screen.
 * The settings screen switches the provider and its result is handed back by hand. awaitUpdate()
 * waits for a fresh forecast, and redraw() is repeated until the attribution text appears. The
 * test then asks the same local server for its answer at the forecast's time and compares that
 * answer's values with what the app stored.
 */
package com.zalrotra.digitalclockweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;
import androidx.viewpager.widget.ViewPager;

import com.zalrotra.digitalclockweather.preferences.PreferencesActivity;
import com.zalrotra.weatherinterface.WeatherForecastActivity;
import com.zalrotra.weatherinterface.WeatherFutureForecastActivity;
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
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;

import app.core.ForecastHour;
import app.core.LocationRepository;
import app.core.LocationUtils;
import app.core.PrefsManager;
import app.core.TestWeatherServer;
import app.core.WeatherData2;
import app.core.WeatherForecast;
import app.core.WeatherRepository;
import app.core.WeatherUtils;

/**
 * The weather provider chosen in Settings > Weather and location (from the forecast screen's menu)
 * loads its own answer from the replacement server (stubs/weather-server), and the location's page
 * shows its values and its attribution.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherProvidersTest {
    /**
     * Local stub server for the test, started fresh in setUp by startForeca with an empty argument
     * and closed in tearDown.
     */
    private TestWeatherServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // A new server per test; @After runs even when a test fails, so each server is always
        // closed.
        server = TestWeatherServer.startForeca("");
        context = RuntimeEnvironment.getApplication();
        AppStart.createProviders(context);
        // Celsius is fixed so that the stored temperatures can be compared with the server's
        // values without conversion.
        PrefsManager.getInstance().writeString(context, "temperatureUnit", "c");
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        // System properties are JVM-wide and outlive a test, so the flags set by the one-call and
        // NWS tests are cleared here; clearing one that was never set does nothing.
        System.clearProperty("remoteconfig.use_owm_one_call_api_2");
        System.clearProperty("remoteconfig.enable_nws_server");
    }

    /**
     * Runs every task already queued on the main looper without moving its clock; tasks posted
     * with a delay stay queued, which is why redraw() exists.
     */
    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The server's answer to a GET of path (with a query) at the time the place's forecast was
     * loaded, so that an hour turning meanwhile does not change it.
     */
    private String get(String path, WeatherData2 place) throws Exception {
        // The time is sent in whole seconds: a forecast time of 123456 ms gives now=123. Every
        // path passed in already has a query or ends with '?', so the parameter is appended with
        // '&'.
        return server.get(path + "&now=" + place.weatherData.getTime().getTimeInMillis() / 1000);
    }

    /**
     * Starts the app with the one saved location, chooses the provider in Settings > Weather and
     * location (and ticks "use NWS for US locations" when nws), goes back to the forecast screen and
     * waits for the location's new forecast; returns the texts of its page.
     */
    private List<String> choose(WeatherData2 place, String provider, boolean nws, String attribution) throws Exception {
        // The place is launched first so that it is saved and holds its first forecast, whose time
        // object is the baseline awaitUpdate compares against.
        WeatherForecastActivity forecast = launch(context, place);
        // The update copies the new forecast into the stored one, with the new forecast's time.
        Calendar before = place.weatherData.getTime();

        // The intent returned here opens the settings screen and is later handed back as the
        // request in receiveResult.
        Intent settingsIntent = PremiumSubscriptionActivityTest.tap(forecast, 7, true);
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class, settingsIntent).setup().get();
        // Pending fragment transactions must run before the main preference fragment can be found
        // in R.id.container.
        settings.getSupportFragmentManager().executePendingTransactions();
        PreferenceFragmentCompat main = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.container);
        // Clicking the section swaps another fragment into the same container, so the looper is
        // idled and transactions run again before the container is read a second time.
        main.findPreference(settings.getString(R.string.prefs_weatherlocation)).performClick();
        idle();
        settings.getSupportFragmentManager().executePendingTransactions();
        PreferenceFragmentCompat section = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.container);
        ListPreference providers = section.findPreference("weatherServer");
        // A user's pick works the same way: the value is stored only if the change listener
        // accepts it, so a rejected provider keeps the old one and the wait for a new forecast
        // then fails.
        if (providers.callChangeListener(provider)) {
            providers.setValue(provider);
        }
        if (nws) {
            // performClick toggles the switch, so this relies on it starting unticked.
            TwoStatePreference useNws = section.findPreference("use_nws_for_usa_locations");
            useNws.performClick();
        }
        // At most three back presses, stopping once the settings activity is finishing, so a
        // screen that never closes cannot loop forever; each press is idled so that its pop or
        // finish takes effect.
        for (int i = 0; i < 3 && !settings.isFinishing(); i++) {
            settings.getOnBackPressedDispatcher().onBackPressed();
            idle();
        }
        // Activities built separately get no results from each other under Robolectric, so the
        // settings result code and intent are delivered to the forecast screen by hand, as
        // onActivityResult would receive them.
        Shadows.shadowOf(forecast).receiveResult(settingsIntent, Shadows.shadowOf(settings).getResultCode(),
                Shadows.shadowOf(settings).getResultIntent());
        awaitUpdate(place, before);
        List<String> texts = AppStart.texts(forecast.getWindow().getDecorView());
        // The page is read again up to 100 times, each round costing 100 ms of wall time and 500
        // ms of looper time, until the attribution shows; if it never shows, assertPage reports
        // the texts it lacks.
        for (int i = 0; i < 100 && !texts.contains(attribution); i++) {
            redraw();
            texts = AppStart.texts(forecast.getWindow().getDecorView());
        }
        return texts;
    }

    /**
     * Saves the place as the one location of a returning user, starts the app from LauncherActivity
     * and returns the forecast screen it opens, once the place's forecast is in.
     */
    static WeatherForecastActivity launch(Context context, WeatherData2 place) throws Exception {
        // Written before the launcher is built, so the flag is already set when the launcher
        // starts.
        PrefsManager.getInstance().writeBoolean(context, "consent_checked", true);
        LocationRepository locations = LocationRepository.getInstance(context);
        locations.add(place);
        // The repository, with the place in it, is written to storage before any screen starts.
        LocationUtils.saveLocations(context, locations, false);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // The launcher's next intent is taken from its shadow and used to build the forecast
        // screen, since Robolectric starts no activity on its own.
        Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
        WeatherForecastActivity forecast = Robolectric.buildActivity(WeatherForecastActivity.class, next).setup().get();
        // Polls up to 150 times at 100 ms (about 15 s), idling the main looper each time so that
        // posted results are applied; it returns even without weather, leaving the failure to
        // later asserts.
        for (int i = 0; i < 150 && !AppStart.hasWeather(locations); i++) {
            Thread.sleep(100);
            idle();
        }
        return forecast;
    }

    /** Waits until the place's forecast was replaced by a newer one (its time is not before). */
    static void awaitUpdate(WeatherData2 place, Calendar before) throws Exception {
        // Compares references, not times: any new Calendar object in weatherData counts as the
        // update, with the same 15 s limit as launch.
        for (int i = 0; i < 150 && place.weatherData.getTime() == before; i++) {
            Thread.sleep(100);
            idle();
        }
        // Fails if the very same Calendar object is still stored when the limit is reached.
        assertNotSame("no new forecast", before, place.weatherData.getTime());
    }

    /** Lets the forecast screen redraw its pages, which it does once the whole update has finished. */
    static void redraw() throws InterruptedException {
        // The sleep gives background threads time to post their results; idleFor then moves the
        // looper clock 500 ms, so delayed tasks run as well, which idle() alone would not do.
        Thread.sleep(100);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /** The value of attribute name of the first element tag in xml. */
    private static String attribute(String xml, String tag, String name) {
        // Cuts the text from the first '<tag ' (the trailing space keeps a longer tag name from
        // matching), then skips past ' name="', where name.length() + 3 covers the space, '=' and
        // quote, and keeps the text up to the next quote. For '<temperature value="21.5"
        // max="24">' and name max this gives 24.
        String element = xml.substring(xml.indexOf("<" + tag + " "));
        element = element.substring(element.indexOf(" " + name + "=\"") + name.length() + 3);
        return element.substring(0, element.indexOf('"'));
    }

    /** The page shows the stored current temperature (whole degrees, cut toward zero) and the attribution. */
    private static void assertPage(List<String> texts, WeatherData2 place, String attribution) {
        // Casting to long cuts toward zero, so 21.7 gives 21 and -3.6 gives -3; startsWith lets
        // the page's text carry a degree sign or unit after the number.
        String temperature = String.valueOf((long) place.weatherData.getCurrentConditions().temperature);
        assertTrue(texts + " lacks " + temperature, texts.stream().anyMatch(t -> t.startsWith(temperature)));
        assertTrue(texts + " lacks " + attribution, texts.contains(attribution));
    }

    @Test
    public void metNorwayShowsItsForecast() throws Exception {
        WeatherData2 oslo = TestWeatherServer.location("Oslo", 59.9139, 10.7522);
        // The list value "6" is picked, and the screen is polled until the yrno_link attribution
        // shows.
        List<String> texts = choose(oslo, "6", false, context.getString(R.string.yrno_link));
        // The first timeseries entry stands for the current conditions; the stored temperature
        // must equal its air_temperature rounded to the nearest whole degree, with no tolerance.
        JSONObject first = new JSONObject(get("/metno/weatherapi/locationforecast/2.0/complete/?lat=59.9139;lon=10.7522", oslo))
                .getJSONObject("properties").getJSONArray("timeseries").getJSONObject(0);
        assertEquals(Math.round(first.getJSONObject("data").getJSONObject("instant").getJSONObject("details").getDouble("air_temperature")),
                oslo.weatherData.getCurrentConditions().temperature, 0);
        assertPage(texts, oslo, context.getString(R.string.yrno_link));

        // The day details screen (a day tapped on the daily page) shows that day's sunrise and sunset.
        WeatherForecast day = oslo.weatherData.getHour(2);
        // Location index 0 is the only saved place, and day 2 matches both getHour(2) above and
        // the page built below.
        Intent intent = new Intent(context, WeatherFutureForecastActivity.class).putExtra("location_index", 0).putExtra("forecast_day", 2);
        ViewPager pager = Robolectric.buildActivity(WeatherFutureForecastActivity.class, intent).setup().get().findViewById(R.id.pager);
        idle();
        // instantiateItem builds the fragment for page 2 directly, so the test does not depend on
        // which page the pager shows; its texts must hold the sunrise and sunset in h:mm a form.
        List<String> details = AppStart.texts(((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView());
        assertTrue(details + " lacks the sunrise", details.contains(WeatherRepository.formatCalendar(day.sunrise, "h:mm a")));
        assertTrue(details + " lacks the sunset", details.contains(WeatherRepository.formatCalendar(day.sunset, "h:mm a")));
    }

    /** Current conditions, the 16 days and the 3-hourly entries are all read from the XML answers. */
    @Test
    public void openWeatherMapXmlShowsItsForecast() throws Exception {
        WeatherData2 lima = TestWeatherServer.location("Lima", -12.0464, -77.0428);
        // Wall time before the app starts, which is the earlier end of the window the page's clock
        // may show.
        long start = System.currentTimeMillis();
        List<String> texts = choose(lima, "2", false, context.getString(R.string.owm_link));
        String current = get("/owm/data/2.5/weather?lat=-12.0464&lon=-77.0428", lima);
        // The page's clock reads the place's local time, at the offset the XML gives in seconds.
        SimpleDateFormat clock = new SimpleDateFormat("h:mm a");
        // The regex captures the signed seconds inside <timezone>: for example, -18000 becomes an
        // offset of -18,000,000 ms, which is UTC-5.
        clock.setTimeZone(new SimpleTimeZone(1000 * Integer.parseInt(current.replaceAll("(?s).*<timezone>(-?\\d+)</timezone>.*", "$1")), "Lima"));
        // Both ends of the run are formatted, because a minute may turn while the test runs; the
        // page passes if it starts with either one.
        List<String> times = List.of(clock.format(start), clock.format(System.currentTimeMillis()));
        assertTrue(texts + " lacks " + times, texts.stream().anyMatch(t -> t.startsWith(times.get(0)) || t.startsWith(times.get(1))));
        assertEquals(Math.round(Double.parseDouble(attribute(current, "temperature", "value"))),
                lima.weatherData.getCurrentConditions().temperature, 0);
        String daily = get("/owm/data/2.5/forecast/daily?cnt=16&lat=-12.0464&lon=-77.0428", lima);
        // getHours() holds one entry per day of the cnt=16 answer. The next check starts from the
        // second '<time', so attribute() reads day 1's max.
        assertEquals(16, lima.weatherData.getHours().size());
        // Day 1 (day 0's high and low are bent around the current temperature).
        assertEquals(Float.parseFloat(attribute(daily.substring(daily.indexOf("<time", daily.indexOf("<time") + 1)), "temperature", "max")),
                lima.weatherData.getHour(1).maxTemp, 0);
        // The first day's items come from the 3-hourly answer: 40 entries. The first item is
        // checked with assertEquals(Object, Object), so it passes only if the stored value equals
        // the attribute's string.
        String threeHourly = get("/owm/data/2.5/forecast?lat=-12.0464&lon=-77.0428", lima);
        assertEquals(40, lima.weatherData.getDays().get(0).items.size());
        assertEquals(attribute(threeHourly, "temperature", "value"), lima.weatherData.getDays().get(0).items.get(0).temperature);
        assertPage(texts, lima, context.getString(R.string.owm_link));
    }

    @Test
    public void openWeatherMapOneCallShowsItsForecast() throws Exception {
        // Set before anything is launched; tearDown clears it.
        System.setProperty("remoteconfig.use_owm_one_call_api_2", "true");
        WeatherData2 cairo = TestWeatherServer.location("Cairo", 30.0444, 31.2357);
        List<String> texts = choose(cairo, "2", false, context.getString(R.string.owm_link));
        JSONObject current = new JSONObject(get("/owm/data/2.5/onecall?lat=30.0444&lon=31.2357", cairo)).getJSONObject("current");
        // Compared unrounded, to within 0.01, unlike the XML and MET Norway checks.
        assertEquals(current.getDouble("temp"), cairo.weatherData.getCurrentConditions().temperature, 0.01);
        // The days come from the 16-day XML answer that follows the one-call answer.
        assertEquals(16, cairo.weatherData.getHours().size());
        assertPage(texts, cairo, context.getString(R.string.owm_link));
    }

    /** A US location gets the National Weather Service's hourly conditions over MET Norway's forecast. */
    @Test
    public void nationalWeatherServiceShowsItsConditionsForUsLocations() throws Exception {
        System.setProperty("remoteconfig.enable_nws_server", "true");
        WeatherData2 portland = TestWeatherServer.location("Portland", 45.5202, -122.6742);
        // The US country code together with the switch ticked in choose() is the case under test.
        portland.countryCode = "US";
        List<String> texts = choose(portland, "7", true, context.getString(R.string.nws_link));
        // The points answer names the hourly URL. Everything from '/nws/' on is kept so that the
        // local server can be asked for it, and the trailing '?' lets get() append '&now='.
        String hourly = new JSONObject(get("/nws/points/45.5202,-122.6742?", portland)).getJSONObject("properties").getString("forecastHourly");
        JSONArray periods = new JSONObject(get(hourly.substring(hourly.indexOf("/nws/")) + "?", portland))
                .getJSONObject("properties").getJSONArray("periods");
        List<ForecastHour> hours = portland.weatherData.getDays().get(0).items;
        // The first 24 hourly periods must match the first day's items one to one, both the raw
        // text and the condition id mapped from it.
        for (int i = 0; i < 24; i++) {
            String text = periods.getJSONObject(i).getString("shortForecast");
            assertEquals(text, hours.get(i).condition);
            assertEquals(WeatherUtils.mapConditionText(text), hours.get(i).conditionId);
        }
        assertPage(texts, portland, context.getString(R.string.nws_link));
    }
}
