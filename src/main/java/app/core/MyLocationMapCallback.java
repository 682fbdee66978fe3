/*
 * Forwards the map-ready callback and its GoogleMap to MyLocationActivity's static handleMapReady,
 * for the activity given when this callback was built.
 */
package app.core;

import com.zalrotra.weatherinterface.MyLocationActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

public final class MyLocationMapCallback implements OnMapReadyCallback {
    public final MyLocationActivity activity;

    public MyLocationMapCallback(MyLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        MyLocationActivity.handleMapReady(this.activity, googleMap);
    }
}
