/*
 * Drives the first-run location search against the local server. startServer puts the server's
 * search route in a system property under the Remote Config key, initializes Firebase when no app
 * exists yet and fetches config. All this happens before the activity starts so the search uses
 * that route. The test types a name, presses search, polls for the matches dialog, picks the first
 * match and checks three things: the match is saved as location 0, the screen finishes with
 * RESULT_OK, and the result echoes result_code. stopServer clears the property, stops the server
 * and resets the singletons.
 */
package com.zalrotra.weatherinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.FirebaseApp;
import com.zalrotra.digitalclockweather.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.core.AppSettings;
import app.core.LocationRepository;
import app.core.TestSingletons;
import app.core.TestWeatherServer;
import app.core.WeatherData2;

/**
 * First-run location search: the Android geocoder finds nothing under Robolectric, so the search
 * goes to the LocationIQ route of the replacement server (stubs/weather-server), reached through
 * Remote Config app_location_iq_search_base_url.
 */
@RunWith(RobolectricTestRunner.class)
public class AddLocationActivityTest {
    private static final String RC_KEY = "remoteconfig.app_location_iq_search_base_url";
    private TestWeatherServer server;

    @Before
    public void startServer() throws Exception {
        server = TestWeatherServer.start();
        // Must be set before fetchConfig runs, so the fetched configuration carries the server's
        // route instead of the app's default.
        System.setProperty(RC_KEY, server.url("/liq/v1/search?format=json&"));
        // As at the app's start (FirebaseInitProvider), so Remote Config has the app's defaults.
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        }
        // Fetches with the property in place; without this step the search would use whatever base
        // URL Remote Config held before.
        AppSettings.getInstance().fetchConfig();
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty(RC_KEY);
        server.stop();
        TestSingletons.reset();
    }

    @Test
    public void searchPickAndSaveReturnsOk() throws Exception {
        // The extras WeatherForecastActivity.startAddLocation sends on the first run.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddLocationActivity.class);
        // These extras mark a first run; result_code 200 must come back unchanged in the result
        // intent, as the last assertion checks.
        intent.putExtra("initial_setup", 1);
        intent.putExtra("p_add_to_ml", "0");
        intent.putExtra("p_set_manual_location", "1");
        intent.putExtra("result_code", 200);
        AddLocationActivity activity = Robolectric.buildActivity(AddLocationActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.editLocation)).setText("Oslo");
        activity.findViewById(R.id.btnSearch).performClick();

        // The search runs on a background thread and posts the list dialog to the main thread.
        AlertDialog list = null;
        // Polls up to 200 × 50 ms = 10 seconds. Only a showing AlertDialog that has a list view
        // counts, so any other dialog shown on the way is passed over.
        for (int i = 0; i < 200 && list == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowAlertDialog.getLatestDialog();
            if (latest instanceof AlertDialog && latest.isShowing() && ((AlertDialog) latest).getListView() != null) {
                list = (AlertDialog) latest;
            }
        }
        assertNotNull("no list of matches was shown", list);
        // The server's first match must be listed first with exactly this label, and clicking item
        // 0 picks it.
        assertEquals("Oslo, Oslo", shadowOf(list).getItems()[0].toString());
        shadowOf(list).clickOnItem(0);
        // The click's handling is posted to the main thread, so the looper is idled before the
        // saved location is read.
        shadowOf(Looper.getMainLooper()).idle();

        Context context = RuntimeEnvironment.getApplication();
        WeatherData2 saved = LocationRepository.getInstance(context).get(0);
        assertEquals("Oslo", saved.locationName);
        // The 1e-9 tolerance means the picked match's coordinates must be stored exactly, not
        // rounded.
        assertEquals(59.9133, saved.latitude, 1e-9);
        assertEquals(10.7389, saved.longitude, 1e-9);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(200, shadowOf(activity).getResultIntent().getIntExtra("result_code", 0));
    }
}
