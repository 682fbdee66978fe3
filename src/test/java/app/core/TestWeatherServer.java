package app.core;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The replacement weather server (stubs/weather-server) on a free port, for the tests. */
public final class TestWeatherServer {
    private final Process process;
    public final int port;

    private TestWeatherServer(Process process, int port) {
        this.process = process;
        this.port = port;
    }

    /** Runs server.py --port 0 with the extra arguments (e.g. "--now", time) and reads its port. */
    public static TestWeatherServer start(String... args) throws IOException {
        List<String> command = new ArrayList<>(Arrays.asList("python3", "stubs/weather-server/server.py", "--port", "0"));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String first = out.readLine(); // "weather-server listening on 127.0.0.1:N"
        return new TestWeatherServer(process, Integer.parseInt(first.substring(first.lastIndexOf(':') + 1).trim()));
    }

    /**
     * Starts the server as the app's Foreca provider: Remote Config foreca_base_url points at it
     * with the query given (e.g. "now=2024-07-01T14:00:00Z&" for a fixed time, or "") and the
     * backup server is off; the other providers' base URLs (MET, OWM, one-call, NWS, Aeris) point
     * at it too. close() clears these values.
     */
    public static TestWeatherServer startForeca(String query) throws IOException {
        TestWeatherServer server = start();
        System.setProperty("remoteconfig.foreca_base_url", server.url("/foreca/?" + query));
        System.setProperty("remoteconfig.app_foreca_backup_server", "0");
        System.setProperty("remoteconfig.met_no_base_url", server.url("/metno"));
        System.setProperty("remoteconfig.owm_base_url", server.url("/owm"));
        System.setProperty("remoteconfig.owm_one_call_base_url", server.url("/owm"));
        System.setProperty("remoteconfig.nws_base_url", server.url("/nws"));
        System.setProperty("remoteconfig.aeris_base_url", server.url("/aeris"));
        return server;
    }

    /** A saved location as the location search stores one: named, with its place. */
    public static WeatherData2 location(String name, double latitude, double longitude) {
        WeatherData2 location = new WeatherData2();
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

    /** "http://localhost:<port>" followed by the path. */
    public String url(String path) {
        return "http://localhost:" + port + path;
    }

    /** Stops the server and waits up to 10 s for it to end. */
    public void stop() throws InterruptedException {
        process.destroy();
        process.waitFor(10, TimeUnit.SECONDS);
    }

    /** Stops the server and clears the Remote Config values startForeca set. */
    public void close() throws InterruptedException {
        stop();
        System.clearProperty("remoteconfig.foreca_base_url");
        System.clearProperty("remoteconfig.app_foreca_backup_server");
        for (String key : new String[]{"met_no", "owm", "owm_one_call", "nws", "aeris"}) {
            System.clearProperty("remoteconfig." + key + "_base_url");
        }
    }
}
