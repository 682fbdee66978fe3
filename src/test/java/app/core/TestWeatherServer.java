/*
 * Launches the Python stub server as a child process and learns its port from the first line it
 * prints. It then aims the app's server URLs at that port by setting remoteconfig.* system
 * properties. Tests call startForeca, or start followed by pointUrls, and must call close so that
 * the properties do not carry over into later tests. The server's merged output stays open, and
 * requests drains it line by line. location and update are static helpers and need no server
 * instance.
 */
package app.core;

import android.content.Context;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Shadows;

/** The replacement weather server (stubs/weather-server) on a free port, for the tests. */
public final class TestWeatherServer {
    /**
     * Each Remote Config value that holds the URL of a server the app reads, with the path of its
     * route on this server: one line a key.
     */
    private static final String[][] URL_KEYS = {
            {"foreca_base_url", "/foreca/?"},
            {"met_no_base_url", "/metno"},
            {"owm_base_url", "/owm"},
            {"owm_one_call_base_url", "/owm"},
            {"nws_base_url", "/nws"},
            {"aeris_base_url", "/aeris"},
            {"app_location_iq_search_base_url", "/liq/v1/search?format=json&"},
            {"app_location_iq_base_url", "/liq/v1/reverse?format=json&"},
            {"app_new_foreca_radar_base_url", "/radar"},
            {"app_owm_weather_maps_url", "/owm/map/%s/%d/%d/%d.png?appid="},
            {"trueway_base_url", "/trueway/ReverseGeocode?"},
            {"app_places_base_url", "/places/"},
    };

    private final Process process;
    /**
     * Carries the process's stdout and stderr together and is already positioned past the port
     * line. requests consumes it, so each log line is returned only once.
     */
    private final BufferedReader output;
    public final int port;

    private TestWeatherServer(Process process, BufferedReader output, int port) {
        this.process = process;
        this.output = output;
        this.port = port;
    }

    /** Runs server.py --port 0 with the extra arguments (e.g. "--now", time) and reads its port. */
    public static TestWeatherServer start(String... args) throws IOException {
        // Port 0 lets the operating system choose a free port, so repeated runs never collide. The
        // script path is relative, so the working directory must be the one that contains stubs/.
        List<String> command = new ArrayList<>(Arrays.asList("python3", "stubs/weather-server/server.py", "--port", "0"));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String first = out.readLine(); // "weather-server listening on 127.0.0.1:N"
        return new TestWeatherServer(process, out, Integer.parseInt(first.substring(first.lastIndexOf(':') + 1).trim()));
    }

    /**
     * Starts the server as the app's servers (pointUrls), with the query given after the Foreca
     * path (e.g. "now=2024-07-01T14:00:00Z&" for a fixed time, or "") and the Foreca backup server
     * off. close() clears these values.
     */
    public static TestWeatherServer startForeca(String query) throws IOException {
        TestWeatherServer server = start();
        server.pointUrls();
        System.setProperty("remoteconfig.foreca_base_url", server.url("/foreca/?" + query));
        System.setProperty("remoteconfig.app_foreca_backup_server", "0");
        return server;
    }

    /** A saved location as the location search stores one: named, with its place. */
    public static WeatherData2 location(String name, double latitude, double longitude) {
        WeatherData2 location = new WeatherData2();
        // The chained assignment gives locationId the same value as the name.
        location.locationName = location.locationId = name;
        location.latitude = latitude;
        location.longitude = longitude;
        return location;
    }

    /**
     * Loads the forecast of saved location index through the app's weather update (forced), and
     * fails when no answer comes within 60 s.
     */
    public static void update(Context context, int index) throws InterruptedException {
        // The first refreshWidget call opens the latch whatever its ok flag says, so a failed
        // update still returns normally. Only a missing callback fails the wait.
        CountDownLatch done = new CountDownLatch(1);
        WeatherUpdater.requestUpdate(context, new ForecastLoader() {
            @Override
            public void refreshWidget(Context c, int i, boolean ok) {
                done.countDown();
            }
        }, index, "test", true);
        if (!done.await(60, TimeUnit.SECONDS)) {
            throw new AssertionError("no answer from the weather update");
        }
    }

    /**
     * The requests the server has answered since the last call, as it logs them when started with
     * "--verbose": e.g. `"GET /radar/api/v1/capabilities HTTP/1.1" 200`.
     */
    public List<String> requests() throws IOException {
        List<String> lines = new ArrayList<>();
        // ready() is true only while text can be read without blocking. The loop therefore returns
        // whatever has arrived so far, and returns an empty list when nothing new has been logged.
        while (output.ready()) {
            lines.add(output.readLine());
        }
        return lines;
    }

    /**
     * Runs the main looper (its clock with the real one) until the server has answered a request
     * whose log line contains each of the parts, at most 20 s; returns the requests answered meanwhile.
     */
    public List<String> awaitRequests(String... parts) throws Exception {
        List<String> answered = new ArrayList<>();
        // Runs up to 400 rounds of 50 ms, about 20 s in all. Each part must appear in some line,
        // not necessarily the same one. If time runs out, the method returns what it has without
        // failing, so the caller must assert on the result.
        for (int i = 0; i < 400 && !Arrays.stream(parts).allMatch(part -> answered.stream().anyMatch(line -> line.contains(part))); i++) {
            // idleFor advances the paused main looper's clock by 50 ms and runs the tasks that
            // become due, so the app's main-thread callbacks happen. The real sleep gives the
            // server process and background threads time to work.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            answered.addAll(requests());
        }
        return answered;
    }

    /** Points every server URL of URL_KEYS (Remote Config) at this server. */
    public void pointUrls() {
        for (String[] key : URL_KEYS) {
            System.setProperty("remoteconfig." + key[0], url(key[1]));
        }
    }

    /** "http://localhost:<port>" followed by the path. */
    public String url(String path) {
        return "http://localhost:" + port + path;
    }

    /** The server's answer to a GET of path (with its query), as text. */
    public String get(String path) throws IOException {
        // An HTTP error status makes openStream throw an IOException instead of returning the
        // error body.
        try (InputStream in = new URL(url(path)).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Stops the server and waits up to 10 s for it to end. */
    public void stop() throws InterruptedException {
        process.destroy();
        // The result of waitFor is not checked, so stop returns after at most 10 s whether or not
        // the process has ended.
        process.waitFor(10, TimeUnit.SECONDS);
    }

    /** Stops the server and clears the Remote Config values that pointUrls and startForeca set. */
    public void close() throws InterruptedException {
        stop();
        for (String[] key : URL_KEYS) {
            // Every key is cleared, including the ones a bare start without pointUrls never set.
            System.clearProperty("remoteconfig." + key[0]);
        }
        System.clearProperty("remoteconfig.app_foreca_backup_server");
    }
}
