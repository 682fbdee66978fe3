package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.zalrotra.digitalclockweather.R;
import com.zalrotra.weatherinterface.WeatherForecastActivity;
import com.zalrotra.weatherinterface.purchases.premium_v1.PremiumSubscriptionActivityTest;
import com.zalrotra.weatherinterface.radar.ui.RadarActivity;

import java.text.DateFormat;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The radar a subscriber gets from the radar item (drawer 6): a token from the replacement radar
 * server (stubs/weather-server), the capabilities fetched with it, the location's tiles of each of
 * the eight frames, the frames stepped through; menu item 100 brings the camera back to the
 * location. A token the server refuses loads nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RadarFramesTest {
    /** The server's clock: its current frame is 12:00 UTC (now rounded down to a quarter hour). */
    private static final String NOW = "2024-07-01T12:07:00Z";

    private TestWeatherServer server;

    @Before
    public void startServer() throws Exception {
        server = TestWeatherServer.start("--now", NOW, "--verbose");
        server.pointUrls();
        WeatherApiUrls.token = "";
    }

    /** The radar item of the forecast screen, after the test's own purchase (only subscribers get the radar). */
    private static RadarActivity openRadar() throws Exception {
        WeatherForecastActivity forecast = PremiumSubscriptionActivityTest.forecast();
        SubscriptionManager2.getInstance().setPremium(true);
        Intent intent = PremiumSubscriptionActivityTest.tap(forecast, 6, false);
        assertEquals(RadarActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RadarActivity.class, intent).setup().get();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
        WeatherApiUrls.token = "";
        SubscriptionManager2.getInstance().setPremium(false);
        TestSingletons.reset();
    }

    @Test
    public void subscriberRadarLoadsTheFramesOfTheLocationAndStepsThroughThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RadarActivity radar = openRadar();

        // At zoom 6 Oslo lies in tile x 33, y 18; layer 22 is precipitation, 12:00 the first frame.
        List<String> requests = server.awaitRequests("/image/tile/6/33/18/22/2024-07-02T09:00:00Z");
        for (String request : new String[]{"POST /radar/authorize/token", "GET /radar/api/v1/capabilities",
                "GET /radar/api/v1/image/tile/6/33/18/22/2024-07-01T12:00:00Z"}) {
            assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.contains(request + " HTTP/1.1\" 200")));
        }

        // Eight frames over the next 24 hours (the radar settings' default), 3 hours apart, shown one
        // after another with their time.
        DateFormat utc = WeatherUtils3.createUtcDateFormat();
        SimpleDateFormat shown = new SimpleDateFormat("M/d - h:mm a");
        List<String> expected = new ArrayList<>();
        for (int frame = 0; frame < 8; frame++) {
            expected.add(shown.format(utc.parse("2024-07-01T12:00:00Z").getTime() + frame * 3 * 3600000L));
        }
        TextView time = radar.findViewById(R.id.seekBarTimeIndicator);
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 200 && (seen.size() < 3 || RadarFrameStore.frameBitmaps.size() < 8); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            if (time.getText().length() > 0 && (seen.isEmpty() || !seen.get(seen.size() - 1).equals(time.getText().toString()))) {
                seen.add(time.getText().toString());
            }
        }
        assertEquals(8, RadarFrameStore.frameBitmaps.size());
        int first = expected.indexOf(seen.get(0));
        assertTrue(seen + " are not among " + expected, first >= 0);
        for (int k = 1; k < seen.size(); k++) {
            assertEquals(expected.get((first + k) % 8), seen.get(k)); // after the last frame, the first
        }

        // The 4-hour setting of the radar settings takes the frames half an hour apart.
        RadarFrameInfo info = WeatherUtils3.parseRadarImageInfo(
                RadarTileCache.fetchRadarJson(context, WeatherApiUrls.buildCapabilitiesUrl(context, 59.91, 10.75)), new LatLng(59.91, 10.75), 22);
        List<String> hours = WeatherUtils3.filterForecastTimes(info, false);
        assertEquals(8, hours.size());
        assertEquals("2024-07-01T12:00:00Z", hours.get(0));
        assertEquals("2024-07-01T15:30:00Z", hours.get(7));

        // The user pans away; menu item 100 brings the camera back to the location.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) radar.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(ready -> map[0] = ready);
        shadowOf(Looper.getMainLooper()).idle();
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.0, -3.7), 8f));
        shadowOf(Looper.getMainLooper()).idle();
        ((Toolbar) radar.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(100, 0);
        shadowOf(Looper.getMainLooper()).idle();
        CameraPosition camera = map[0].getCameraPosition();
        assertEquals(59.9139, camera.target.latitude, 1e-9); // the saved place, Oslo
        assertEquals(10.7522, camera.target.longitude, 1e-9);
        assertEquals(8f, camera.zoom, 0f);
    }

    @Test
    public void aTokenFetchedWithinTwoHoursKeepsItsRefreshTime() throws Exception {
        // A token fetched 100 minutes ago: the radar loads with it and does not refresh it, so it
        // is still refreshed 120 minutes after it was fetched.
        WeatherApiUrls.refreshAuthToken();
        long fetched = System.currentTimeMillis() - 100 * 60000L;
        PrefsManager.getInstance().writeLong(RuntimeEnvironment.getApplication(), "token_last_get__millis", fetched);
        openRadar();

        server.awaitRequests("GET /radar/api/v1/capabilities");
        for (int i = 0; i < 200 && RadarFrameStore.frameBitmaps.size() < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals(8, RadarFrameStore.frameBitmaps.size());
        assertEquals(fetched, PrefsManager.getInstance().readLong(RuntimeEnvironment.getApplication(), "token_last_get__millis", -1));
    }

    @Test
    public void aTokenTheServerRefusesLoadsNoFrames() throws Exception {
        // A token from before the server restarted, fetched less than two hours ago, so the app keeps it.
        WeatherApiUrls.token = "Bearer 0123456789abcdef0123456789abcdef";
        PrefsManager.getInstance().writeLong(RuntimeEnvironment.getApplication(), "token_last_get__millis", System.currentTimeMillis());
        RadarActivity radar = openRadar();

        List<String> requests = server.awaitRequests("GET /radar/api/v1/capabilities");
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        requests.addAll(server.requests());
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.contains("GET /radar/api/v1/capabilities HTTP/1.1\" 401")));
        assertTrue(requests.toString(), requests.stream().noneMatch(r -> r.contains("/authorize/token") || r.contains("/image/tile/")));
        assertTrue(RadarFrameStore.frameBitmaps.isEmpty());
        assertEquals("", ((TextView) radar.findViewById(R.id.seekBarTimeIndicator)).getText().toString());
    }
}
