/*
 * A stub server with a fixed clock starts before each test, and after each test it is closed and
 * the singletons are reset. The test switches the ongoing notification on, adds and saves Oslo and
 * runs a forced update. It then checks the single posted notification: its ongoing flag, the text
 * and title extras, the small icon and the RemoteViews layout inflated as the status bar would
 * inflate it.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalrotra.digitalclockweather.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ongoing weather notification: with "displayWeatherForecastNotification" on, a weather update
 * of the first saved location (from the replacement server, stubs/weather-server) posts a
 * notification that shows the location and its current temperature.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherNotificationHelperTest {
    private TestWeatherServer server;

    @Before
    public void startServer() throws Exception {
        // The fixed time makes the server return the same forecast on every run.
        server = TestWeatherServer.startForeca("now=2024-07-01T14:00:00Z&");
    }

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.close();
        }
        TestSingletons.reset();
    }

    @Test
    public void updatePostsTheLocationsTemperature() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        PrefsManager.getInstance().writeString(context, "temperatureUnit", "c");
        PrefsManager.getInstance().writeBoolean(context, "displayWeatherForecastNotification", true);
        WeatherData2 oslo = TestWeatherServer.location("Oslo", 59.91, 10.75);
        LocationRepository locations = LocationRepository.getInstance(context);
        locations.add(oslo);
        LocationUtils.saveLocations(context, locations, false);

        TestWeatherServer.update(context, 0);
        assertNotNull(oslo.weatherData);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Exactly one notification must be posted, so the update may post nothing besides the
        // ongoing one.
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        float degrees = oslo.weatherData.getCurrentConditions().temperature;
        // The expected text comes from the app's own formatter applied to the stored temperature,
        // so the test never depends on the server's exact value.
        String temperature = WeatherFormatter.formatTemperature(degrees, true, false);
        assertEquals("Oslo", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString().startsWith(temperature + " "));
        // The status-bar icon is the number of whole degrees.
        int whole = (int) degrees;
        // The int cast truncates toward zero. So 21.4 gives tni_0_021, and -3.7 gives -3, which
        // becomes tni_0_n003.
        assertEquals(String.format(java.util.Locale.ROOT, whole < 0 ? "tni_0_n%03d" : "tni_0_%03d", Math.abs(whole)),
                context.getResources().getResourceEntryName(notification.getSmallIcon().getResId()));
        // The notification's own view, as the status bar draws it.
        View shown = notification.contentView.apply(context, new FrameLayout(context));
        assertEquals("Oslo", ((TextView) shown.findViewById(R.id.notification_location)).getText().toString());
        assertEquals(temperature, ((TextView) shown.findViewById(R.id.notification_temperature)).getText().toString());
    }
}
