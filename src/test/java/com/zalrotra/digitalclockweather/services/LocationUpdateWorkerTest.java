/*
 * Runs the location worker against a WorkManager that executes work inline, with location
 * permissions granted, my-location on, one stored location and a GPS position an hour old. The
 * test checks that the scheduled unique work carries the worker's tag, then enqueues the worker
 * once. It polls first for the scan time the worker stores and then for the update_weather
 * broadcast. Location 0 must end up with the name and address from the reverse geocoder and the
 * temperature the server gives for those coordinates. setUp and tearDown install and remove the
 * WorkManager delegate, start and close the server and reset singletons.
 */
package com.zalrotra.digitalclockweather.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.zalrotra.digitalclockweather.AppStart;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;



import app.core.LocationRepository;
import app.core.LocationUpdateScheduler;
import app.core.PrefsManager;
import app.core.TestSingletons;
import app.core.TestWeatherServer;
import app.core.WeatherData2;

/**
 * The background location job, which the forecast screen schedules for "my location": the worker
 * takes the device's last known fix through LastLocationRunnable and, the fix being old, asks for a
 * fresh one, whose broadcast reaches the same callback. Location 0 moves to the fix, named by the
 * LocationIQ reverse geocoder, with the weather there (both from the replacement server).
 */
@RunWith(RobolectricTestRunner.class)
public class LocationUpdateWorkerTest {
    private Context context;
    private TestWeatherServer server;

    @Before
    public void setUp() throws Exception {
        server = TestWeatherServer.startForeca("now=2024-07-01T12:00:00Z&");
        context = RuntimeEnvironment.getApplication();
        // Firebase's provider, for the Remote Config defaults.
        AppStart.createProviders(context);
        // WorkManager runs each work on the thread that enqueues it, with its database in memory.
        Configuration configuration = new Configuration.Builder()
                .setExecutor(Runnable::run)
                .setTaskExecutor(Runnable::run)
                .setDefaultProcessName(context.getPackageName())
                .build();
        // The delegate takes over from the instance createProviders set up, so
        // WorkManager.getInstance returns the inline one.
        WorkManagerImpl.setDelegate(WorkManagerImplExtKt.createTestWorkManager(context, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
    }

    @After
    public void tearDown() throws Exception {
        // Removed before the server closes and the singletons reset, so no later test gets this
        // test's instance.
        WorkManagerImpl.setDelegate(null);
        server.close();
        TestSingletons.reset();
    }

    @Test
    public void workerMovesLocation0ToTheLastFixAndAsksForAFreshOne() throws Exception {
        // Fine, coarse and background location are all granted so the worker's permission checks
        // pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        PrefsManager.getInstance().writeBoolean(context, "useMyLocation", true);
        LocationRepository.getInstance(context).add(TestWeatherServer.location("Oslo", 59.9133, 10.7389));
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location old = new Location(LocationManager.GPS_PROVIDER);
        old.setLatitude(35.6769);
        old.setLongitude(139.7639);
        old.setAccuracy(20);
        // 60 × 60 × 1000 = 3,600,000 ms back makes the position an hour old, the reason a fresh
        // update is expected below.
        old.setTime(System.currentTimeMillis() - 60 * 60 * 1000);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, old);

        // The forecast screen schedules the periodic job; WorkManager runs its worker (here at once,
        // rather than after the first period and with a network).
        LocationUpdateScheduler.scheduleUpdates(context);
        WorkManager workManager = WorkManager.getInstance(context);
        // WorkManager adds the worker class name as a tag to every request, so this confirms the
        // unique work runs LocationUpdateWorker.
        assertTrue(workManager.getWorkInfosForUniqueWork("location_updates").get().get(0)
                .getTags().contains(LocationUpdateWorker.class.getName()));
        // A one-time request of the same worker; with the inline executor it starts on this thread
        // instead of waiting for the period.
        workManager.enqueue(OneTimeWorkRequest.from(LocationUpdateWorker.class));
        // Polls up to 100 × 50 ms, about five seconds; lu_last_scan_millis reads -1 until the
        // worker stores a scan time.
        for (int i = 0; i < 100 && PrefsManager.getInstance().readLong(context, "lu_last_scan_millis", -1) == -1; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the worker took no fix", PrefsManager.getInstance().readLong(context, "lu_last_scan_millis", -1) > 0);
        // The fix is an hour old, so one fresh update was asked for, delivered by broadcast.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("com.zalrotra.location.SINGLE_LOCATION_UPDATE_ACTION")).size());

        // The worker's callback announces location 0's new weather.
        for (int i = 0; i < 400 && shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .noneMatch(intent -> "update_weather".equals(intent.getAction())); i++) {
            // Up to 400 rounds of 50 ms, about 20 seconds, idling the looper so the callback's
            // work posted to it runs.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Location 0 must now describe the new coordinates, no longer the Oslo entry added at the
        // start.
        WeatherData2 here = LocationRepository.getInstance(context).get(0);
        assertEquals("Tokyo", here.locationName);
        assertEquals("Tokyo, Tokyo, 100-0001, Japan", here.address);
        // The expected temperature comes from the server's own reply for those coordinates, cast
        // to int to drop the fraction, and must equal the stored value with zero tolerance.
        String t = new JSONObject(server.get("/foreca/?now=2024-07-01T12:00:00Z&lat=35.6769&lon=139.7639")).getJSONObject("cc").getString("t");
        assertEquals((int) Double.parseDouble(t), here.weatherData.getCurrentConditions().temperature, 0);
    }
}
