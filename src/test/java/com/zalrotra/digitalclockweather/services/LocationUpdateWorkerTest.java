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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import app.core.LocationUpdateScheduler;
import app.core.PrefsManager;
import app.core.TestSingletons;

/**
 * The background location job, which the forecast screen schedules for "my location": the worker
 * takes the device's last known fix through LastLocationRunnable and, the fix being old, asks for a
 * fresh one, whose broadcast reaches the same callback.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationUpdateWorkerTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // WorkManager runs each work on the thread that enqueues it, with its database in memory.
        Configuration configuration = new Configuration.Builder()
                .setExecutor(Runnable::run)
                .setTaskExecutor(Runnable::run)
                .setDefaultProcessName(context.getPackageName())
                .build();
        WorkManagerImpl.setDelegate(WorkManagerImplExtKt.createTestWorkManager(context, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
    }

    @After
    public void tearDown() throws Exception {
        WorkManagerImpl.setDelegate(null);
        TestSingletons.reset();
    }

    @Test
    public void workerTakesTheLastFixAndAsksForAFreshOne() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        PrefsManager.getInstance().writeBoolean(context, "useMyLocation", true);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location old = new Location(LocationManager.GPS_PROVIDER);
        old.setLatitude(-33.4489);
        old.setLongitude(-70.6693);
        old.setAccuracy(20);
        old.setTime(System.currentTimeMillis() - 60 * 60 * 1000);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, old);

        // The forecast screen schedules the periodic job; WorkManager runs its worker (here at once,
        // rather than after the first period and with a network).
        LocationUpdateScheduler.scheduleUpdates(context);
        WorkManager workManager = WorkManager.getInstance(context);
        assertTrue(workManager.getWorkInfosForUniqueWork("location_updates").get().get(0)
                .getTags().contains(LocationUpdateWorker.class.getName()));
        workManager.enqueue(OneTimeWorkRequest.from(LocationUpdateWorker.class));
        for (int i = 0; i < 100 && PrefsManager.getInstance().readLong(context, "lu_last_scan_millis", -1) == -1; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the worker took no fix", PrefsManager.getInstance().readLong(context, "lu_last_scan_millis", -1) > 0);
        // The fix is an hour old, so one fresh update was asked for, delivered by broadcast.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("com.zalrotra.location.SINGLE_LOCATION_UPDATE_ACTION")).size());
    }
}
