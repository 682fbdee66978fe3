/*
 * Each test starts the stub server with a frozen clock, adds locations to the repository and runs
 * update. update waits for refreshWidget and returns its ok flag. After each test the server is
 * closed and the singletons are reset, so the repository starts empty. The first test recomputes
 * the expected temperature and condition from the same climate.csv that the server reads, using
 * climateAt. Others stop the server to check failure and cache use, and one updates eleven
 * locations at once.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalrotra.digitalclockweather.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A weather update of a stored location through WeatherUpdater, against the replacement Foreca
 * server (stubs/weather-server): the current conditions the server's formulas give are stored in
 * the location; an unreachable server leaves the location without weather; a second update within
 * the cache period is served from the cached answer.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherUpdaterTest {
    /** The server's clock is frozen here: 15:00 local time in Oslo (UTC+1 by the server's rule). */
    private static final String NOW = "2024-07-01T14:00:00Z";

    private TestWeatherServer server;

    @Before
    public void startServer() throws Exception {
        server = TestWeatherServer.startForeca("now=" + NOW + "&");
    }

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.close();
        }
        TestSingletons.reset();
    }

    @Test
    public void updateStoresTheServersCurrentConditions() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WeatherData2 oslo = addLocation(context, "Oslo", 59.91, 10.75);

        // Forced here. Only the cache test passes false, and that is what lets its second update
        // use the cached answer.
        assertTrue(update(context, 0, true));

        WeatherDataSnapshot current = oslo.weatherData.getCurrentConditions();
        // Oslo, 1 July, 15:00 local: T = r1(jul + range/2) of the 60°N climate row (interpolated).
        double[] c = climateAt(59.91);
        // cos(2π·6/12) is cos(π), which is -1. The expression then reduces to jul + range/2,
        // rounded to one decimal.
        double t = Math.round(((c[0] + c[1]) / 2 + (c[0] - c[1]) / 2 * Math.cos(2 * Math.PI * 6 / 12) + c[2] / 2) * 10) / 10.0;
        // Both values are truncated to ints. So 17.9 and 17.2 match, but 18.0 and 17.9 do not.
        assertEquals((int) t, (int) current.temperature);
        // Wetness level (day of year 183, c = 1) -> symbol -> the app's condition: rain, as T > 2.
        double w = c[4] + 0.25 * Math.sin(2 * Math.PI * 183 / 7 + Math.toRadians(10.75)) + 0.10;
        int level = 0;
        // level counts the limits at or below w, from 0 to 8. For example, w = 0.55 passes 0.20,
        // 0.35 and 0.50, giving level 3 and so code 8.
        for (double limit : new double[]{0.20, 0.35, 0.50, 0.60, 0.70, 0.80, 0.90, 1.00}) {
            if (limit <= w) {
                level++;
            }
        }
        int expectedCode = new int[]{3, 6, 4, 8, 7, 11, 14, 12, 22}[level];
        assertEquals(expectedCode, current.conditionId);
        assertEquals(context.getResources().getStringArray(R.array.weather_conditions)[expectedCode], current.condition);
        // The offset follows the UTC+1 rule stated at NOW.
        assertEquals("+01:00", current.utcOffset);
        assertEquals("+01:00", oslo.timezone);
        assertTrue(oslo.weatherData.getHours().size() >= 7);
        assertEquals(48, oslo.weatherData.getDay0().getItems().size());
        // The update saved the locations with their weather.
        assertTrue(new File(context.getFilesDir(), "locations.xml").exists());
    }

    @Test
    public void unreachableServerLeavesTheLocationWithoutWeather() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WeatherData2 lima = addLocation(context, "Lima", -12.05, -77.04);
        // The server is stopped before the update, so every request fails to connect and the
        // callback reports false.
        server.stop();

        assertFalse(update(context, 0, true));
        assertNull(lima.weatherData);
    }

    @Test
    public void secondUpdateWithinTheCachePeriodUsesTheCachedAnswer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WeatherData2 quito = addLocation(context, "Quito", -0.18, -78.47);
        // A non-forced update writes its answer to the cache directory as the locationId plus
        // ".forf", here Quito.forf.
        assertTrue(update(context, 0, false));
        float first = quito.weatherData.getCurrentConditions().temperature;
        List<String> cached = Files.readAllLines(new File(context.getCacheDir(), "Quito.forf").toPath());
        assertFalse(cached.isEmpty());

        server.stop();
        // The in-memory weather is cleared so that, with the server down, only the cached file can
        // restore it.
        quito.weatherData = null;

        assertTrue(update(context, 0, false));
        assertNotNull(quito.weatherData);
        // A delta of 0 requires exactly the same float as the first answer.
        assertEquals(first, quito.weatherData.getCurrentConditions().temperature, 0.0f);
    }

    /** An update of all locations with more than the ten it fetches still ends and saves them. */
    @Test
    public void updateOfAllElevenLocationsEnds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (int k = 0; k < 11; k++) {
            // Gives latitudes 10 to 20 and longitudes 20 to 30, all distinct.
            addLocation(context, "Place " + k, 10 + k, 20 + k);
        }

        assertTrue(update(context, -1, true));
        // Index 9 is the tenth location, the last of the ten fetched. The eleventh, index 10, is
        // not checked.
        assertNotNull(LocationRepository.getInstance(context).getLocation(9).weatherData);
        assertTrue(new File(context.getFilesDir(), "locations.xml").exists());
    }

    private static WeatherData2 addLocation(Context context, String name, double latitude, double longitude) {
        WeatherData2 location = new WeatherData2();
        location.locationName = name;
        location.locationId = name;
        location.latitude = latitude;
        location.longitude = longitude;
        LocationRepository.getInstance(context).add(location);
        return location;
    }

    /**
     * WeatherUpdater.requestUpdate for location index (-1: all stored locations) on Foreca, the
     * default server; true when the batch reports success.
     */
    private static boolean update(Context context, int index, boolean force) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the anonymous callback write the result. Writing it before
        // countDown, and reading it after await, makes the write visible to this thread.
        boolean[] success = new boolean[1];
        WeatherUpdater.requestUpdate(context, new ForecastLoader() {
            @Override
            public void refreshWidget(Context c, int index, boolean ok) {
                success[0] = ok;
                done.countDown();
            }
        }, index, "test", force);
        assertTrue("no answer from the update", done.await(60, TimeUnit.SECONDS));
        return success[0];
    }

    /**
     * jan, jul, range, rh, wet of stubs/weather-server/climate.csv at the latitude, interpolated
     * linearly between the two nearest rows.
     */
    private static double[] climateAt(double lat) throws Exception {
        // below holds the previous data row, so rows must be in ascending latitude. At the first
        // row at or above lat, the five columns after lat are interpolated. For example, rows 50
        // and 60 with a target of 59.91 give k = 0.991.
        double[] below = null;
        for (String line : Files.readAllLines(new File("stubs/weather-server/climate.csv").toPath())) {
            // Comment lines and the header row starting with "lat" are skipped.
            if (line.startsWith("#") || line.startsWith("lat")) {
                continue;
            }
            String[] f = line.split(",");
            double[] row = new double[f.length];
            for (int i = 0; i < f.length; i++) {
                row[i] = Double.parseDouble(f[i]);
            }
            if (row[0] >= lat && below != null) {
                double k = (lat - below[0]) / (row[0] - below[0]);
                double[] out = new double[5];
                for (int i = 0; i < 5; i++) {
                    out[i] = below[i + 1] + (row[i + 1] - below[i + 1]) * k;
                }
                return out;
            }
            below = row;
        }
        // Reached when lat lies above the table's last row, or when the table has fewer than two
        // data rows.
        throw new IllegalStateException("latitude outside the table");
    }
}
