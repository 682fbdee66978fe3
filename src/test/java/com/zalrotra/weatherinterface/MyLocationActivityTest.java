package com.zalrotra.weatherinterface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.zalrotra.digitalclockweather.R;

import java.util.Collections;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.GeoCache;

/**
 * My location: the coordinates of the last known fix, and its address from the geocoder cache
 * (the Android geocoder answers nothing under Robolectric).
 */
@RunWith(RobolectricTestRunner.class)
public class MyLocationActivityTest {
    @Test
    public void showsAddressAndCoordinatesOfTheLastFix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(59.9133);
        fix.setLongitude(10.7389);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        Address address = new Address(Locale.US);
        address.setAddressLine(0, "Karl Johans gate 22, 0159 Oslo, Norway");
        address.setAdminArea("Oslo");
        address.setLocality("Oslo");
        address.setPostalCode("0159");
        address.setCountryName("Norway");
        address.setLatitude(59.9133);
        address.setLongitude(10.7389);
        GeoCache.cacheAddresses(app, 59.9133, 10.7389, Collections.singletonList(address));

        Activity activity = Robolectric.buildActivity(MyLocationActivity.class).setup().get();
        TextView addressText = activity.findViewById(R.id.txtAddress);
        for (int i = 0; i < 100 && addressText.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Karl Johans gate 22, 0159 Oslo, Norway", addressText.getText().toString());
        assertEquals("Oslo, Oslo, 0159, Norway", ((TextView) activity.findViewById(R.id.txtLocationDetails)).getText().toString());
        assertEquals("59.9133, 10.7389", ((TextView) activity.findViewById(R.id.txtCoordinates)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
