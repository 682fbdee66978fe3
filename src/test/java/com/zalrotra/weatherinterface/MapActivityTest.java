/*
 * Opens the weather map the way the forecast screen does and watches the server's request log. The
 * map's intent comes from tapping drawer item 6 as a free user. The test then waits for the
 * precipitation tile request, switches to the clouds layer and waits for that tile too. Finishing
 * must leave RESULT_OK with result_code 120. The server is closed and singletons reset after the
 * test.
 */
package com.zalrotra.weatherinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.weatherinterface.purchases.premium_v1.PremiumSubscriptionActivityTest;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.TestSingletons;
import app.core.TestWeatherServer;

/**
 * The weather map a free user gets from the radar item (drawer 6) of the forecast screen: the map
 * becomes ready around the location and its weather layer's tiles come from the map tile server set
 * in Remote Config (here the replacement server); a layer button asks for the new layer's tiles. It
 * answers with result code 120.
 */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    private TestWeatherServer server;

    @Before
    public void startServer() throws Exception {
        server = TestWeatherServer.start("--verbose");
        // Points the app's service URLs at this server, so the tile requests below reach it and
        // appear in its log.
        server.pointUrls();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
        TestSingletons.reset();
    }

    @Test
    public void radarItemOfAFreeUserShowsTheMapWithTheChosenLayersTiles() throws Exception {
        // The intent is taken from the forecast screen's drawer, so the map starts with the extras
        // that screen sends.
        Intent intent = PremiumSubscriptionActivityTest.tap(PremiumSubscriptionActivityTest.forecast(), 6, false);
        assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.weather_map), activity.getSupportActionBar().getTitle().toString());

        // At zoom 6 Oslo lies in tile x 33, y 18; the precipitation layer comes first.
        List<String> requests = server.awaitRequests("/owm/map/precipitation_new/6/33/18.png");
        // The log line must show the request answered with status 200, not only that it was made.
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.contains("GET /owm/map/precipitation_new/6/33/18.png?appid= HTTP/1.1\" 200")));

        ((RadioButton) activity.findViewById(R.id.layerClouds)).performClick();
        requests = server.awaitRequests("/owm/map/clouds_new/6/33/18.png");
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.contains("GET /owm/map/clouds_new/6/33/18.png?appid= HTTP/1.1\" 200")));

        // The result code and extra are read after finish, when the activity's result is set.
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(120, shadowOf(activity).getResultIntent().getIntExtra("result_code", -1));
    }
}
