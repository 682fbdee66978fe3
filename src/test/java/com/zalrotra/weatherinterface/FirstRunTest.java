/*
 * Follows a first run from the launcher to a shown place. The forecast screen shows an info
 * screen; pressing OK asks for location permission, and the test denies every permission
 * requested. The test then expects the location search to start with first-run extras. It runs
 * that search for Lima and hands the search screen's result back to the forecast screen by hand.
 * Last it answers the notification question with No and checks that Lima is location 0 and appears
 * among the screen's texts. The server and all singletons are reset after the test.
 */
package com.zalrotra.weatherinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import com.zalrotra.digitalclockweather.AppStart;
import com.zalrotra.digitalclockweather.LauncherActivity;
import com.zalrotra.digitalclockweather.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.core.LocationRepository;
import app.core.TestSingletons;
import app.core.TestWeatherServer;

/**
 * The first run: with no saved location the forecast screen asks for the location permission
 * behind its info screen; when it is denied it opens the location search for the first location,
 * and the place picked there is then shown with its weather.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    private TestWeatherServer server;

    @Before
    public void setUp() throws Exception {
        server = TestWeatherServer.startForeca("");
        AppStart.createProviders(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        TestSingletons.reset();
    }

    @Test
    public void deniedLocationPermissionOpensTheSearchAndThePickedPlaceIsShown() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        WeatherForecastActivity activity = Robolectric.buildActivity(WeatherForecastActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        // Runs queued main-thread work so the info screen and its OK button can appear.
        shadowOf(Looper.getMainLooper()).idle();

        // Pressing OK on the info screen is what leads to the permission request read on the next
        // line.
        AppStart.await(activity, R.id.btnOK).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("no location permission was asked for", request);
        // One denial per requested permission, so the result array matches however many
        // permissions were asked for.
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idle();

        // Other activities may be started before the search; the loop skips them and ends at null
        // if the search never started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && !AddLocationActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("the location search was not opened", next);
        // The search must be opened as the first-run setup, and must carry request code 200 so its
        // result can be matched.
        assertEquals(1, next.getIntExtra("initial_setup", 0));
        assertEquals(200, next.getIntExtra("result_code", 0));

        // The user finds and picks Lima; the search screen hands its result back.
        AddLocationActivity search = Robolectric.buildActivity(AddLocationActivity.class, next).setup().get();
        ((EditText) search.findViewById(R.id.editLocation)).setText("Lima");
        search.findViewById(R.id.btnSearch).performClick();
        AlertDialog list = null;
        // Polls up to 10 seconds until the latest dialog is an AlertDialog that has its list; the
        // cast assumes the latest dialog is an AlertDialog.
        for (int i = 0; i < 200 && (list == null || list.getListView() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        }
        shadowOf(list).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric doesn't route one built activity's result to another, so the search's code
        // and intent are delivered to the forecast screen here, with the original intent as the
        // request.
        shadowOf(activity).receiveResult(next, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

        // The weather comes from the server; then the notification question (Android 13+), answered No.
        for (int i = 0; i < 200 && activity.findViewById(R.id.btnNotificationPermissionNo) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.findViewById(R.id.btnNotificationPermissionNo).performClick();
        // Advances the main looper's clock by one second so delayed work after the answer runs
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        assertEquals("Lima", LocationRepository.getInstance(activity).get(0).locationName);
        List<String> texts = AppStart.texts(activity.getWindow().getDecorView());
        assertTrue(texts + " lacks Lima", texts.contains("Lima"));
    }
}
