/*
 * Checks the two refresh jobs end to end. Each job is scheduled, found as a pending JobScheduler
 * job under its tag's hashCode and started directly with onStartJob; the test then produces the
 * event the job listens for. The weather of a stored location must then arrive from the test
 * weather server. setUp starts that server and adds one location; tearDown closes it and resets
 * singletons. awaitWeather is the shared end check.
 */
package com.zalrotra.digitalclockweather.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.firebase.jobdispatcher.JobDriver;
import com.firebase.jobdispatcher.JobSpec;
import com.firebase.jobdispatcher.JobTrigger;
import com.zalrotra.digitalclockweather.receivers.UserPresentReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import app.core.LocationRepository;
import app.core.PrefsManager;
import app.core.TestSingletons;
import app.core.TestWeatherServer;
import app.core.WeatherData2;

/**
 * The refresh jobs, scheduled through the JobDispatcher stand-in and run as JobScheduler runs
 * them: unlocking the screen or a network coming back updates the weather.
 */
@RunWith(RobolectricTestRunner.class)
public class JobServicesTest {
    private Application context;
    private TestWeatherServer server;
    /**
     * The location object added in setUp; awaitWeather watches its weatherData, so the update must
     * fill this very instance.
     */
    private WeatherData2 oslo;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = TestWeatherServer.startForeca("");
        oslo = TestWeatherServer.location("Oslo", 59.9139, 10.7522);
        LocationRepository.getInstance(context).add(oslo);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        TestSingletons.reset();
    }

    private JobInfo pendingJob(String tag) {
        // The job id is the tag's hashCode, so the tag must match the one scheduled exactly; an
        // unknown tag gives null and the caller then throws.
        return context.getSystemService(JobScheduler.class).getPendingJob(tag.hashCode());
    }

    private void awaitWeather() throws InterruptedException {
        // Up to 600 rounds of 100 ms, about a minute, idling the main looper each round so results
        // posted back to it are delivered.
        for (int i = 0; i < 600 && oslo.weatherData == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no weather after the job", oslo.weatherData);
    }

    @Test
    public void unlockAfterTheUserPresentJobRanUpdatesTheWeather() throws Exception {
        PrefsManager.getInstance().writeBoolean(context, "refreshWeatherOnUnlock", true);
        UserPresentJobService.scheduleJob(context);
        JobInfo job = pendingJob("user_present-job");
        assertEquals(UserPresentJobService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());

        // true from onStartJob tells the scheduler the job is still working after the call
        // returns; the job is started with no parameters.
        assertTrue(Robolectric.setupService(UserPresentJobService.class).onStartJob(null));
        boolean registered = false;
        // registered ends true if any dynamically registered receiver is a UserPresentReceiver,
        // the one the job must have set up.
        for (ShadowApplication.Wrapper wrapper : shadowOf(context).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            registered |= receiver instanceof UserPresentReceiver;
        }
        assertTrue(registered);

        // An implicit ACTION_USER_PRESENT, as the system sends on unlock, reaches the receiver
        // found above.
        context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        awaitWeather();
    }

    @Test
    public void networkComingBackWhileTheConnectivityJobRunsUpdatesTheWeather() throws Exception {
        // Built by hand with the connectivity service, its tag and an execution window of 0 to 60
        // seconds, then scheduled through JobDriver as the app would.
        JobSpec.Builder builder = new JobSpec.Builder(new JobDriver(context));
        builder.serviceName = ConnectivityJobService.class.getName();
        builder.tag = "connectivity-job";
        builder.trigger = JobTrigger.executionWindow(0, 60);
        new JobDriver(context).schedule(builder.build());
        assertEquals(ConnectivityJobService.class.getName(), pendingJob("connectivity-job").getService().getClassName());

        assertTrue(Robolectric.setupService(ConnectivityJobService.class).onStartJob(null));
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // Every registered network callback is told a network is available, as when the connection
        // returns.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
        awaitWeather();
    }
}
