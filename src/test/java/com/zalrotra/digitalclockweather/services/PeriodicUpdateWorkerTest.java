/*
 * Checks that scheduling the periodic update enqueues exactly one unique work named
 * "periodic_updates", and that once WorkManager runs it, a stored location with no weather gets
 * current conditions from a local test weather server. setUp starts that server and the app's
 * providers before any test touches WorkManager. tearDown closes the server and resets the shared
 * singletons. The test adds the location first, then schedules, then polls the location object
 * itself, because the result arrives on other threads.
 */
package com.zalrotra.digitalclockweather.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zalrotra.digitalclockweather.AppStart;

import app.core.LocationRepository;
import app.core.PeriodicUpdateScheduler;
import app.core.TestSingletons;
import app.core.TestWeatherServer;
import app.core.WeatherData2;

/**
 * The 15-minute periodic job ("periodic_updates"): once scheduled, WorkManager runs
 * PeriodicUpdateWorker, which loads the weather of a location that has none yet from the
 * replacement Foreca server (stubs/weather-server).
 */
@RunWith(RobolectricTestRunner.class)
public class PeriodicUpdateWorkerTest {
    /**
     * Kept so tearDown can close it; it stays null if startForeca throws, hence the null check
     * there.
     */
    private TestWeatherServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestWeatherServer.startForeca("");

        context = RuntimeEnvironment.getApplication();
        // The app's own WorkManager, started as on a device.
        AppStart.createProviders(context);
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.close();
        }
        // Runs whether or not the server was started, so singleton state is reset after every
        // test.
        TestSingletons.reset();
    }

    @Test
    public void periodicJobLoadsTheWeatherOfALocationWithoutIt() throws Exception {
        // The location starts with weatherData null; the worker must fill that field, and the wait
        // loop below watches it.
        WeatherData2 oslo = new WeatherData2();
        oslo.locationName = "Oslo";
        oslo.locationId = "Oslo, Norway";
        oslo.latitude = 59.91;
        oslo.longitude = 10.75;
        // Added before scheduling, so the job's first run already finds this location.
        LocationRepository.getInstance(context).add(oslo);

        PeriodicUpdateScheduler.schedulePeriodicUpdates(context);

        // getWorkInfosForUniqueWork returns a future, and get() blocks until WorkManager answers;
        // one entry means the unique name was enqueued once.
        List<WorkInfo> works = WorkManager.getInstance(context).getWorkInfosForUniqueWork("periodic_updates").get();
        assertEquals(1, works.size());
        // WorkManager starts the worker from the main thread; the update then runs on the weather
        // loader's threads. Wait for it to store the weather.
        for (int i = 0; i < 600 && oslo.weatherData == null; i++) {
            // The loop runs at most 600 rounds of 100 ms, about 60 seconds, and stops as soon as
            // weatherData is set; idling the main looper each round runs whatever was posted
            // there.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // If the loop ran out, the test fails here instead of hanging.
        assertNotNull(oslo.weatherData);
        assertNotNull(oslo.weatherData.getCurrentConditions());
    }
}
