package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import java.io.DataInputStream;
import java.net.URL;
import java.text.DateFormat;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The radar frame list as the radar screen gets it (MapInfoTask's steps): a token from the
 * replacement radar server (stubs/weather-server), the capabilities fetched with it through the
 * radar cache, the precipitation layer's times read and the eight animated frames picked.
 */
@RunWith(RobolectricTestRunner.class)
public class RadarFramesTest {
    /** The server's clock: its current frame is 12:00 UTC (now rounded down to a quarter hour). */
    private static final String NOW = "2024-07-01T12:07:00Z";

    private TestWeatherServer server;

    @Before
    public void startServer() throws Exception {
        server = TestWeatherServer.start("--now", NOW);
        System.setProperty("remoteconfig.app_new_foreca_radar_base_url", server.url("/radar"));
        WeatherApiUrls.token = "";
    }

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("remoteconfig.app_new_foreca_radar_base_url");
        WeatherApiUrls.token = "";
        PrefsManager.resetInstance();
    }

    @Test
    public void eightFramesOverTheNextFourHours() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RadarTileCache.initCache(context);

        String url = WeatherApiUrls.buildCapabilitiesUrl(context, 59.91, 10.75);
        assertTrue(WeatherApiUrls.token, WeatherApiUrls.token.startsWith("Bearer "));
        JSONObject capabilities = RadarTileCache.fetchRadarJson(context, url);
        assertNotNull("capabilities need the issued token", capabilities);

        RadarFrameInfo info = WeatherUtils3.parseRadarImageInfo(capabilities, new LatLng(59.91, 10.75), 22);
        assertNotNull(info);
        // 2 hours before the current frame to 24 hours after it, every 15 minutes
        assertEquals(105, info.getCount());
        assertEquals("15", info.getInterval());

        List<String> frames = WeatherUtils3.filterForecastTimes(info, false);
        assertEquals(8, frames.size());
        assertEquals("2024-07-01T12:00:00Z", frames.get(0));
        DateFormat format = WeatherUtils3.createUtcDateFormat();
        for (int i = 1; i < frames.size(); i++) {
            long step = format.parse(frames.get(i)).getTime() - format.parse(frames.get(i - 1)).getTime();
            assertEquals(30 * 60000L, step);
        }

        // a tile of the first frame comes through the tile cache with the same token: a 256x256 PNG
        String tileUrl = WeatherApiUrls.getTileUrl(33, 19, 6, "22", frames.get(0));
        DiskCache.CacheEntry tile = RadarTileCache.getTile(context, new URL(tileUrl), 15, RadarTileCache.md5(tileUrl));
        assertNotNull(tile);
        DataInputStream png = new DataInputStream(tile.getInputStream());
        assertEquals(0x89504E47, png.readInt());
        png.skipBytes(12);
        assertEquals(256, png.readInt());
        tile.close();

        // the 24-hour setting spreads the frames 3 hours apart
        List<String> day = WeatherUtils3.filterForecastTimes(info, true);
        assertEquals(8, day.size());
        assertEquals("2024-07-02T09:00:00Z", day.get(7));
    }
}
