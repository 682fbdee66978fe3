/*
 * Sends ACTION_BOOT_COMPLETED straight to BootCompletedReceiver and checks what it sets up: the
 * unique periodic works and the hourly chime alarm, and in the second test the ongoing weather
 * notification. setUp creates the app's providers so WorkManager is initialised as on a device;
 * tearDown resets the shared singletons so preferences, locations and purchase flags written by
 * one test do not reach the next. Each test stores the state the receiver reads before
 * broadcasting, then idles the main looper so onReceive has run before anything is checked.
 */
package com.zalrotra.digitalclockweather.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import com.zalrotra.digitalclockweather.AppStart;

import app.core.ForecastData;
import app.core.LocationRepository;
import app.core.PrefsManager;
import app.core.SubscriptionManager2;
import app.core.TestSingletons;
import app.core.WeatherData2;
import app.core.WeatherDataSnapshot;
import app.core.WeatherForecast;

/** After a reboot the app's background jobs are scheduled again and the weather notification is back. */
@RunWith(RobolectricTestRunner.class)
public class BootCompletedReceiverTest {
    /**
     * Application context, taken again in every setUp.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The app's own WorkManager, started as on a device.
        AppStart.createProviders(context);
    }

    @After
    public void tearDown() throws Exception {
        // Clears what the tests wrote into the app's singletons, including PrefsManager and
        // LocationRepository.
        TestSingletons.reset();
    }

    @Test
    public void bootSchedulesPeriodicWorksAndHourChime() throws Exception {
        PrefsManager.getInstance().writeBoolean(context, "playHourSound", true);

        // The intent names the receiver class, so only BootCompletedReceiver is targeted.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)
                .setClassName(context, BootCompletedReceiver.class.getName()));
        // Idling the main looper delivers the broadcast and runs onReceive before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertScheduled("periodic_updates");
        assertScheduled("weather_updates");

        // With playHourSound on, an alarm must be pending, and it must fall exactly on a full
        // hour, e.g. 14:00:00 rather than 13:37:12; peek leaves it scheduled.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .peekNextScheduledAlarm();
        assertNotNull(alarm);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(0, at.get(Calendar.MINUTE));
        assertEquals(0, at.get(Calendar.SECOND));
    }

    @Test
    public void bootPostsTheOngoingWeatherNotification() throws Exception {
        WeatherData2 oslo = new WeatherData2();
        oslo.locationName = "Oslo";
        WeatherDataSnapshot now = new WeatherDataSnapshot();
        // Shown in Fahrenheit: 21.4 × 9 / 5 + 32 = 70.52, and the expected title "70° Clear" shows
        // the fraction is dropped rather than rounded up to 71.
        now.temperature = 21.4f;
        now.conditionId = 1;
        now.condition = "Clear";
        now.sunrise = Calendar.getInstance();
        now.sunrise.set(Calendar.HOUR_OF_DAY, 6);
        now.sunset = Calendar.getInstance();
        now.sunset.set(Calendar.HOUR_OF_DAY, 20);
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
        LocationRepository.getInstance(context).add(oslo);
        PrefsManager.getInstance().writeBoolean(context, "displayWeatherForecastNotification", true);
        // A user without purchases.
        SubscriptionManager2.getInstance().setAdFree(false);
        SubscriptionManager2.getInstance().setPremium(false);
        // The user has allowed notifications (Android 13+ asks).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);

        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)
                .setClassName(context, BootCompletedReceiver.class.getName()));
        shadowOf(Looper.getMainLooper()).idle();

        // The receiver posts it from a thread of its own.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls up to 100 times at 50 ms, about five seconds, for notification id 1, stopping as
        // soon as it appears, since the receiver's thread may finish after the looper is idle.
        Notification notification = null;
        for (int i = 0; i < 100 && notification == null; i++) {
            Thread.sleep(50);
            notification = shadowOf(manager).getNotification(1);
        }
        assertNotNull(notification);
        assertEquals("nc_ongoing", notification.getChannelId());
        // Without premium the notification is the plain one: temperature (°F by default) and
        // condition as the title, the location as the text.
        assertEquals("70° Clear", shadowOf(notification).getContentTitle().toString());
        assertEquals("Oslo", shadowOf(notification).getContentText().toString());
        // FLAG_ONGOING_EVENT is what keeps the notification from being swiped away.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    /**
     * Each unique name must have exactly one work, and it must not be finished (succeeded, failed
     * or cancelled), so it is still enqueued or running; the name is the failure message.
     */
    private void assertScheduled(String uniqueName) throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosForUniqueWork(uniqueName).get();
        assertEquals(uniqueName, 1, infos.size());
        assertFalse(uniqueName, infos.get(0).getState().isFinished());
    }
}
