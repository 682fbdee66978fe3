package com.zalrotra.weatherinterface;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.material.navigation.NavigationView;
import com.zalrotra.digitalclockweather.AppStart;
import com.zalrotra.digitalclockweather.LauncherActivity;
import com.zalrotra.digitalclockweather.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.core.LocationRepository;
import app.core.LocationUtils;
import app.core.PrefsManager;
import app.core.TestSingletons;
import app.core.TestWeatherServer;
import app.core.WeatherData2;

/** The forecast screen as the program's start opens it, and the screens its drawer items open. */
public final class ForecastDrawer {
    private ForecastDrawer() {
    }

    /**
     * Saves the location (a returning user) in a new process of the app, starts LauncherActivity and
     * opens the forecast screen its intent names.
     */
    public static Activity start(WeatherData2 location) throws Exception {
        TestSingletons.reset();
        Context context = RuntimeEnvironment.getApplication();
        AppStart.createProviders(context);
        PrefsManager.getInstance().writeBoolean(context, "consent_checked", true);
        LocationRepository locations = LocationRepository.getInstance(context);
        locations.add(location);
        LocationUtils.saveLocations(context, locations, false);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        return Robolectric.buildActivity(WeatherForecastActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
    }

    /** Taps the forecast screen's drawer item and returns the intent that the item started. */
    public static Intent tap(Activity forecast, int item) {
        ((NavigationView) forecast.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(forecast).getNextStartedActivity();
    }

    /**
     * Runs the main looper (its clock with the real one) until the server (started with "--verbose") has answered a request whose
     * log line contains each of the parts, at most 20 s; returns the requests answered meanwhile.
     */
    public static List<String> awaitRequests(TestWeatherServer server, String... parts) throws Exception {
        List<String> requests = new ArrayList<>();
        for (int i = 0; i < 400 && !containsAll(requests, parts); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            requests.addAll(server.requests());
        }
        return requests;
    }

    private static boolean containsAll(List<String> requests, String... parts) {
        for (String part : parts) {
            if (requests.stream().noneMatch(line -> line.contains(part))) {
                return false;
            }
        }
        return true;
    }
}
