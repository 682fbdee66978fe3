/*
 * Runs the first-start flow with the autocomplete flag on. The flow goes from the launcher to the
 * forecast screen, through a denied permission request, to the autocomplete screen. There the test
 * types queries, waits for the asynchronous predictions, picks one, and saves it. Finally it
 * simulates a fresh start, after a singleton reset, to prove the pick was persisted and the
 * forecast page shows it with weather from the local server.
 */
package com.zalrotra.weatherinterface.autocomplete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.zalrotra.digitalclockweather.AppStart;
import com.zalrotra.digitalclockweather.LauncherActivity;
import com.zalrotra.digitalclockweather.R;
import com.zalrotra.weatherinterface.WeatherForecastActivity;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.core.LocationRepository;
import app.core.PrefsManager;
import app.core.TestSingletons;
import app.core.TestWeatherServer;
import app.core.WeatherData2;

/**
 * The first run with Remote Config use_location_autocomplete on: the forecast screen, denied the
 * location permission, opens the Places autocomplete screen, whose predictions and place details
 * come from the replacement server through the Places stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AddLocationAutocompleteActivityTest {
    private TestWeatherServer server;

    @Before
    public void setUp() throws Exception {
        server = TestWeatherServer.startForeca("");
        // The flag is set before the providers are created and cleared in tearDown, so it cannot
        // leak into other test classes running in the same JVM.
        System.setProperty("remoteconfig.use_location_autocomplete", "dig:1");
        AppStart.createProviders(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("remoteconfig.use_location_autocomplete");
        server.close();
        TestSingletons.reset();
    }

    @Test
    public void typedTextListsPredictionsAndThePickIsSavedAndShown() throws Exception {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The launcher only forwards, so the forecast screen is built from the intent the launcher
        // started.
        WeatherForecastActivity forecast = Robolectric.buildActivity(WeatherForecastActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // AppStart.await waits for the button to exist before clicking; the click is what triggers
        // the permission request read next.
        AppStart.await(forecast, R.id.btnOK).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(forecast).getLastRequestedPermission();
        // Every requested permission is answered as denied, one entry per permission, so the
        // forecast screen takes its no-location path.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        forecast.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(forecast).getNextStartedActivity();
        // The forecast screen may start other activities before the autocomplete screen; this
        // skips them and ends with null if autocomplete was never started.
        while (next != null && !AddLocationAutocompleteActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(forecast).getNextStartedActivity();
        }
        assertNotNull("the autocomplete screen was not opened", next);

        AddLocationAutocompleteActivity activity = Robolectric.buildActivity(AddLocationAutocompleteActivity.class, next).setup().get();
        AutoCompleteTextView auto = activity.findViewById(R.id.auto);
        // An empty field asks for nothing, and the button does nothing without a pick.
        activity.findViewById(R.id.button).performClick();
        assertFalse(activity.isFinishing());
        // No match: the server has no predictions, so the list stays empty.
        auto.setText("Atlantis");
        // A condition that is always false makes waitFor run all 20 rounds, about one second, so
        // an empty result has time to arrive before the count is checked.
        waitFor(() -> false, 20);
        assertEquals(0, auto.getAdapter().getCount());

        auto.setText("Portl");
        // The adapter is captured once because the lambda needs an effectively final reference;
        // the same adapter object fills in as predictions arrive.
        ListAdapter predictions = auto.getAdapter();
        waitFor(() -> predictions.getCount() > 0, 200);
        assertEquals("Portland, Oregon, USA", predictions.getItem(0));
        assertEquals("Portland, Maine, USA", predictions.getItem(1));

        // Picking the second fetches its place details; the button then saves it as location 0.
        auto.getOnItemClickListener().onItemClick(null, null, 1, 1);
        // Fetching the place details is asynchronous, so the button is only pressed once a
        // selection exists; pressing it earlier would hit the no-pick case checked above.
        waitFor(() -> activity.getSelectedLocation() != null, 200);
        activity.findViewById(R.id.button).performClick();
        // It finishes with RESULT_OK (the button's later RESULT_CANCELED comes after finish).
        assertTrue(activity.isFinishing());
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(PrefsManager.getInstance().readBoolean(context, "locationInitialized", false));
        WeatherData2 saved = LocationRepository.getInstance(context).get(0);
        assertEquals("Portland", saved.locationId);
        // These coordinates belong to the second prediction, so they prove the chosen entry was
        // saved rather than the first match.
        assertEquals(43.6591, saved.latitude, 1e-9);
        assertEquals(-70.2568, saved.longitude, 1e-9);

        // The next start shows the saved place as a page with its weather from the server.
        TestSingletons.reset();
        Activity again = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        WeatherForecastActivity page = Robolectric.buildActivity(WeatherForecastActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        LocationRepository locations = LocationRepository.getInstance(context);
        waitFor(() -> locations.get(0).weatherData != null && locations.get(0).weatherData.getCurrentConditions() != null, 200);
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<String> texts = AppStart.texts(page.getWindow().getDecorView());
        // The full text list is the failure message, so a missing label shows what was on screen
        // instead.
        assertTrue(texts.toString(), texts.contains("Portland") && texts.contains("Data by Foreca"));
    }

    /** Runs the main looper until done holds, at most tries times 50 ms. */
    private static void waitFor(BooleanSupplier done, int tries) throws InterruptedException {
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
