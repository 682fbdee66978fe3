/*
 * Checks the home-screen clock widget under Robolectric. One test places a widget over a
 * hand-built forecast and reads the views it draws, then taps its background. The other test finds
 * the widget's configure screen through its provider metadata. It then follows a location search
 * through to a saved location and a loaded forecast. Drawing runs as unique WorkManager work, so
 * waitForWidgetWork counts that work's finished runs rather than idling once. The app's providers
 * are created before each test, and TestSingletons.reset() runs after it, so locations added in
 * one test do not reach the next.
 */
package com.zalrotra.digitalclockweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.zalrotra.weatherinterface.WeatherForecastActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.core.ForecastData;
import app.core.LocationRepository;
import app.core.PrefsManager;
import app.core.TestSingletons;
import app.core.TestWeatherServer;
import app.core.WeatherData2;
import app.core.WeatherDataSnapshot;
import app.core.WeatherForecast;

/**
 * The clock widget placed on the home screen shows the saved location and its temperature; its
 * background tap opens the forecast; its configure screen (LocationSetupActivity) sets the location.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The app's own WorkManager, started as on a device.
        AppStart.createProviders(context);
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, failed ones included, so shared state is cleared each time.
        TestSingletons.reset();
    }

    @Test
    public void placedWidgetShowsLocationAndTemperature() throws Exception {
        // Advanced settings: the minutes do not open the settings, the background opens the forecast.
        PrefsManager.getInstance().writeBoolean(context, "useDefaultMinutesAction", false);
        PrefsManager.getInstance().writeBoolean(context, "launchWFonBackClick", true);
        WeatherData2 oslo = new WeatherData2();
        oslo.locationName = "Oslo";
        oslo.latitude = 59.9139;
        oslo.longitude = 10.7522;
        // The zone offset given here is the one both clocks must report below as GMT+09:00.
        oslo.timezone = "+09:00";
        WeatherDataSnapshot now = new WeatherDataSnapshot();
        // 21.4 must show as 21° below, with the fraction dropped.
        now.temperature = 21.4f;
        now.conditionId = 1;
        // Only the hour is set, so minutes and seconds stay those of the current time.
        now.sunrise = Calendar.getInstance();
        now.sunrise.set(Calendar.HOUR_OF_DAY, 6);
        now.sunset = Calendar.getInstance();
        now.sunset.set(Calendar.HOUR_OF_DAY, 20);
        // A single daily entry holds today's high and low.
        WeatherForecast today = new WeatherForecast();
        today.maxTemp = 24f;
        today.minTemp = 12f;
        ArrayList<WeatherForecast> days = new ArrayList<>();
        days.add(today);
        ForecastData forecast = new ForecastData();
        forecast.setCurrent(now);
        forecast.setHours(days);
        forecast.setTime(Calendar.getInstance());
        oslo.weatherData = forecast;
        // Added to the in-memory repository only; nothing is written to storage in this test.
        LocationRepository.getInstance(context).add(oslo);
        PrefsManager.getInstance().writeString(context, "temperatureUnit", "C");
        PrefsManager.getInstance().writeBoolean(context, "displayLocationTime", true);

        // The launcher places the widget; the system enables the provider and sends it
        // APPWIDGET_UPDATE, which queues the widget update work.
        ShadowAppWidgetManager appWidgetManager = shadowOf(AppWidgetManager.getInstance(context));
        // createWidget gives the widget a new id and the clock_flip_01 layout, and the test waits
        // for its first update run.
        int widgetId = appWidgetManager.createWidget(Widget.class, R.layout.clock_flip_01);

        // One finished run of the update work is needed before the widget's views hold the
        // location and temperature.
        waitForWidgetWork(1);
        View view = appWidgetManager.getViewFor(widgetId);
        assertEquals("Oslo", ((TextView) view.findViewById(R.id.txtLocation)).getText().toString());
        // With unit C, 21.4 is shown as 21°: the fraction is dropped and no letter follows.
        assertEquals("21°", ((TextView) view.findViewById(R.id.txtDegrees)).getText().toString());
        // The location's time, in 12-hour mode: the hour and its AM/PM both follow its zone.
        assertEquals("GMT+09:00", ((TextClock) view.findViewById(R.id.txtHours)).getTimeZone());
        assertEquals("GMT+09:00", ((TextClock) view.findViewById(R.id.txtAmPm)).getTimeZone());

        // Tapping the background opens the forecast (and, as every tap, redraws the widgets).
        assertTrue(view.findViewById(R.id.mainLayout).performClick());
        // The tap adds a second run to the same unique work, so the wait is now for two runs.
        waitForWidgetWork(2);
        // Takes the oldest activity start from the application's queue that has not yet been read,
        // which must be the forecast screen opened by the tap.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WeatherForecastActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void placedWidgetOpensItsConfigureScreenWhichSavesTheLocation() throws Exception {
        // This test needs the server for the location search and forecast; the finally block
        // closes it whatever happens.
        TestWeatherServer server = TestWeatherServer.startForeca("");
        try {
            ShadowAppWidgetManager appWidgetManager = shadowOf(AppWidgetManager.getInstance(context));
            int widgetId = appWidgetManager.createWidget(Widget.class, R.layout.clock_flip_01);
            // The launcher reads the configure screen from the provider's widget info and opens it.
            ActivityInfo provider = context.getPackageManager().getReceiverInfo(
                    new ComponentName(context, Widget.class), PackageManager.GET_META_DATA);
            // Reads the provider's XML event by event until one carries android:configure.
            // getAttributeValue gives null where the attribute is absent, and END_DOCUMENT ends
            // the scan with configure still null.
            String configure = null;
            // try-with-resources closes the parser even when reading fails.
            try (XmlResourceParser info = context.getResources().getXml(provider.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER))) {
                while (configure == null && info.next() != XmlResourceParser.END_DOCUMENT) {
                    configure = info.getAttributeValue("http://schemas.android.com/apk/res/android", "configure");
                }
            }
            // The configure intent carries the widget id, as a launcher sends it. Resolving it
            // checks that the class named in the metadata is LocationSetupActivity.
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClassName(context, configure)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            assertEquals(LocationSetupActivity.class.getName(),
                    context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            LocationSetupActivity setup = Robolectric.buildActivity(LocationSetupActivity.class, intent).setup().get();

            ((EditText) setup.findViewById(R.id.editFindLocation)).setText("Lima");
            setup.findViewById(R.id.btnFind).performClick();
            // Polls up to 200 times at 50 ms. The latest dialog is read again each round, because
            // the list of matches may not have arrived or its list view may not exist yet.
            AlertDialog list = null;
            // The search runs on a background thread and posts the list of matches to the main thread.
            for (int i = 0; i < 200 && (list == null || list.getListView() == null); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                list = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            }
            // Item 0's label is the first match's text.
            assertEquals("Lima, Lima", shadowOf(list).getItems()[0].toString());
            shadowOf(list).clickOnItem(0);
            // Idling runs what the click posted, so the location is saved and the result is set
            // before the asserts.
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("Lima", LocationRepository.getInstance(context).get(0).locationName);
            // The latitude comes from the match picked.
            assertEquals(-12.0621, LocationRepository.getInstance(context).get(0).latitude, 1e-9);
            assertTrue(PrefsManager.getInstance().readBoolean(context, "locationInitialized", false));
            // The result must be RESULT_OK with the same widget id, the result a launcher takes as
            // a finished configuration.
            assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
            assertEquals(widgetId, shadowOf(setup).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
            assertEquals(WeatherForecastActivity.class.getName(),
                    shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
            // The weather update it asked for loads Lima's forecast from the server.
            for (int i = 0; i < 200 && LocationRepository.getInstance(context).get(0).weatherData == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The wait above ends early once weatherData is set and gives up after 200 rounds of
            // 50 ms.
            assertTrue(LocationRepository.getInstance(context).get(0).weatherData != null);
        } finally {
            server.close();
        }
    }

    /** Waits until the widget update work has run the given number of times. */
    private void waitForWidgetWork(int runs) throws Exception {
        // All runs are recorded under one unique work name, so their count is the number of times
        // the widget update was queued.
        WorkManager workManager = WorkManager.getInstance(context);
        // WorkManager starts the worker from the main thread; the worker draws on a background one.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<WorkInfo> infos = workManager
                    .getWorkInfosForUniqueWork("com.zalrotra.digitalclockweather.widget_updates_work").get();
            // Returns once at least the given number of entries exist and the last one has
            // finished; that run must then have succeeded, so a failed or cancelled run fails the
            // test at once instead of waiting.
            if (infos.size() >= runs && infos.get(infos.size() - 1).getState().isFinished()) {
                assertEquals(WorkInfo.State.SUCCEEDED, infos.get(infos.size() - 1).getState());
                return;
            }
            Thread.sleep(50);
        }
        // Reached after 200 rounds of 50 ms (at least 10 s) with no finished run at the count
        // asked for.
        throw new AssertionError("the widget update work did not finish");
    }
}
