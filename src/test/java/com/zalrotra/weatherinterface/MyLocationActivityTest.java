/*
 * Tests My location against the local server. openAtOslo grants both location permissions, sets a
 * GPS fix in Oslo as the simulated location, opens the screen from drawer item 3 and polls until
 * the address text is filled. The first two tests build on it: one checks the address lines, the
 * coordinates, the map camera and the result, and the other checks the place search field's
 * predictions and pick. The last test builds the screen without permission and denies the request.
 * The server is closed and all singletons reset after each test.
 */
package com.zalrotra.weatherinterface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.zalrotra.digitalclockweather.R;
import com.zalrotra.weatherinterface.autocomplete.PlacesAutoCompleteTextView;
import com.zalrotra.weatherinterface.purchases.premium_v1.PremiumSubscriptionActivityTest;

import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.core.TestSingletons;
import app.core.TestWeatherServer;

/**
 * My location (drawer 3): the last known fix on the map, with its address from the reverse
 * geocoder for "my location" (Trueway, here the replacement server), and its coordinates; without
 * the location permission, the screen says the location is not available.
 */
@RunWith(RobolectricTestRunner.class)
public class MyLocationActivityTest {
    private TestWeatherServer server;

    @Before
    public void startServer() throws Exception {
        server = TestWeatherServer.start();
        server.pointUrls();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
        TestSingletons.reset();
    }

    @Test
    public void showsTheFixOnTheMapWithItsAddress() throws Exception {
        Activity activity = openAtOslo();
        TextView addressText = activity.findViewById(R.id.txtAddress);
        // The address line and the details line are both expected to show the same address from
        // the reverse geocoder.
        assertEquals("Oslo, Oslo, 0150, Norway", addressText.getText().toString());
        assertEquals("Oslo, Oslo, 0150, Norway", ((TextView) activity.findViewById(R.id.txtLocationDetails)).getText().toString());
        // Latitude and longitude joined by ", " must match the fix set in openAtOslo.
        assertEquals("59.9133, 10.7389", ((TextView) activity.findViewById(R.id.txtCoordinates)).getText().toString());
        // A one-element array lets the lambda hand the map out; the callback runs on the main
        // looper, which the next line idles.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((MyLocationActivity) activity).getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(ready -> map[0] = ready);
        shadowOf(Looper.getMainLooper()).idle();
        // The camera must be centred exactly on the fix, within 1e-9.
        assertEquals(59.9133, map[0].getCameraPosition().target.latitude, 1e-9);
        assertEquals(10.7389, map[0].getCameraPosition().target.longitude, 1e-9);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The screen sets its result while it is still open, with result_code 121.
        assertEquals(121, shadowOf(activity).getResultIntent().getIntExtra("result_code", -1));
    }

    /** With the address shown, the place search field lists the server's predictions; a pick is kept as the selection. */
    @Test
    public void searchFieldListsTheServersPredictionsAndKeepsThePick() throws Exception {
        // The field is checked only after openAtOslo has waited for the address, the point at
        // which the test expects it to be visible.
        PlacesAutoCompleteTextView auto = openAtOslo().findViewById(R.id.auto);
        assertEquals(View.VISIBLE, auto.getVisibility());
        auto.setText("Portl");
        // Polls up to 10 seconds; each round sleeps for background work and advances the looper 50
        // ms, so delayed main-thread posts also run.
        for (int i = 0; i < 200 && (auto.getAdapter() == null || auto.getAdapter().getCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("Portland, Oregon, USA", auto.getAdapter().getItem(0));
        assertEquals("Portland, Maine, USA", auto.getAdapter().getItem(1));

        // Calls the listener directly for position 1, the second prediction; the parent and view
        // are null, so the listener mustn't need them.
        auto.getOnItemClickListener().onItemClick(null, null, 1, 1);
        // Only the "place-" prefix of the place id is checked.
        assertEquals("place-", auto.getSelectedPrediction().getPlaceId().substring(0, 6));
        assertEquals("Portland, Maine, USA", auto.getSelectedPrediction().toString());
    }

    /** Opens My location from the forecast screen's drawer at a fix in Oslo and waits for its address. */
    private static Activity openAtOslo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the screen starts, so the screen doesn't stop at a permission request and
        // can read the fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(59.9133);
        fix.setLongitude(10.7389);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        // Stamped with the current wall-clock and elapsed time, so the fix is as recent as it can
        // be.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Robolectric records this fix as the GPS provider's last known location and delivers it
        // to any registered listeners.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        Intent intent = PremiumSubscriptionActivityTest.tap(PremiumSubscriptionActivityTest.forecast(), 3, false);
        assertEquals(MyLocationActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(MyLocationActivity.class, intent).setup().get();
        TextView addressText = activity.findViewById(R.id.txtAddress);
        // Polls up to 10 seconds for a non-empty address. It returns even if the address is still
        // empty, leaving the callers' assertions to report it.
        for (int i = 0; i < 200 && addressText.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return activity;
    }

    @Test
    public void deniedLocationPermissionSaysTheLocationIsNotAvailable() {
        MyLocationActivity activity = Robolectric.buildActivity(MyLocationActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Two denials are sent, matching a request for the fine and coarse permissions; no
        // permission was granted in this test.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        assertEquals(activity.getString(R.string.msg_location_not_available), ((TextView) activity.findViewById(R.id.txtAddress)).getText().toString());
        // Without a fix, the coordinates line must be gone as well, not just empty.
        assertEquals(View.GONE, activity.findViewById(R.id.txtCoordinates).getVisibility());
    }
}
