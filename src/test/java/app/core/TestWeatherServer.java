package app.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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

    /** "http://localhost:<port>" followed by the path. */
    public String url(String path) {
        return "http://localhost:" + port + path;
    }

    /** Stops the server and waits up to 10 s for it to end. */
    public void stop() throws InterruptedException {
        process.destroy();
        process.waitFor(10, TimeUnit.SECONDS);
    }
}
