/*
 * Two Robolectric tests of the weather alerts. The first sets the low and high limits on either
 * side of the forecast, runs updates through the stub server and looks for notification id 10002.
 * The second runs one update, edits the stored forecast in place and calls WeatherAlertNotifier
 * directly, then reads id 10001. Each test grants POST_NOTIFICATIONS first. The @After reset drops
 * PrefsManager, LocationRepository and the other singletons so the next test starts empty.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Local alerts after a weather update of the default location, with the low and high temperature
 * warnings of the notification settings, from the replacement server's forecast.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherAlertNotifierTest {
    @After
    public void reset() throws Exception {
        TestSingletons.reset();
    }

    @Test
    public void updateBelowTheChosenLowLimitPostsTheWarningAndOneWithinTheLimitsNone() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        PrefsManager prefs = PrefsManager.getInstance();
        prefs.writeString(context, "temperatureUnit", "c");
        prefs.writeBoolean(context, "lowHighTemperatureNotifications", true);
        LocationRepository.getInstance(context).add(TestWeatherServer.location("London", 51.5072, -0.1276));
        TestWeatherServer server = TestWeatherServer.startForeca("");
        try {
            // Limits of -50 and 50 bracket every forecast hour, so the first update must post
            // nothing under 10002.
            prefs.writeInt(context, -50, "lowTemperatureWarning");
            prefs.writeInt(context, 50, "highTemperatureWarning");
            TestWeatherServer.update(context, 0);
            assertNull(shadowOf(notifications).getNotification(10002));

            // Every hour of the coming day is below 50 °C.
            prefs.writeInt(context, 50, "lowTemperatureWarning");
            prefs.writeInt(context, 51, "highTemperatureWarning");
            // Only the limits changed since the first update. A notification under 10002 can
            // therefore only come from the new low limit of 50.
            TestWeatherServer.update(context, 0);
            Notification warning = shadowOf(notifications).getNotification(10002);
            assertNotNull(warning);
            assertEquals("London", shadowOf(warning).getContentTitle().toString());
            String text = shadowOf(warning).getContentText().toString();
            // Only the prefix is checked, because the rest names an hour that depends on the
            // server's unfixed clock; startForeca("") sets no time.
            assertTrue(text, text.startsWith("Temperature below 50°C at "));
        } finally {
            // The server is closed in finally, so the remoteconfig properties are cleared even
            // when an assertion fails.
            server.close();
        }
    }

    /** An alert for a night hour names the condition as the forecast page does at night. */
    @Test
    public void conditionAlertForANightHourNamesTheNightCondition() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        LocationRepository.getInstance(context).add(TestWeatherServer.location("London", 51.5072, -0.1276));
        TestWeatherServer server = TestWeatherServer.startForeca("");
        try {
            TestWeatherServer.update(context, 0);
        } finally {
            // The server is closed straight after the update. Everything that follows works only
            // on the stored forecast, with no network.
            server.close();
        }
        // Every coming hour is sunny (3) under a sun that rises and sets at noon, so each is a night hour.
        ForecastData w = LocationRepository.getInstance(context).getLocation(0).weatherData;
        w.getCurrentConditions().conditionId = 4;
        for (ForecastHour h : w.getDay0().items) h.conditionId = 3;
        for (Calendar sun : new Calendar[]{w.getCurrentConditions().sunrise, w.getCurrentConditions().sunset}) {
            sun.set(Calendar.HOUR_OF_DAY, 12);
            sun.set(Calendar.MINUTE, 0);
        }
        // Only condition 3 is switched on, under the key that WeatherNotifier.getConditionKey
        // builds, so any alert can only be about the edited hours.
        PrefsManager.getInstance().writeBoolean(context, WeatherNotifier.getConditionKey(3), true);
        // call() is a direct call on the test thread, and the notification is read right after it.
        new WeatherAlertNotifier(new WeakReference<>(context)).call();
        Notification alert = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(10001);
        String text = shadowOf(alert).getContentText().toString();
        assertTrue(text, text.startsWith("Expect clear at "));
    }
}
