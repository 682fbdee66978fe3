package com.zalrotra.weatherinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.zalrotra.digitalclockweather.AppStart;
import com.zalrotra.digitalclockweather.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.core.PrefsManager;

/**
 * The first run: with no saved location the forecast screen asks for the location permission
 * behind its info screen, and when it is denied opens the location search for the first location.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    @Before
    public void setUp() throws Exception {
        PrefsManager.resetInstance();
        AppStart.createProviders(RuntimeEnvironment.getApplication());
    }

    @Test
    public void deniedLocationPermissionOpensTheLocationSearch() {
        WeatherForecastActivity activity = Robolectric.buildActivity(WeatherForecastActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.btnOK).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("no location permission was asked for", request);
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && !AddLocationActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("the location search was not opened", next);
        assertEquals(1, next.getIntExtra("initial_setup", 0));
        assertEquals(200, next.getIntExtra("result_code", 0));
    }
}
