/*
 * Routes activity results from a single callback class to one of two static handlers on
 * WeatherForecastActivity. The constructor's kind selects the route: 0 sends a permission map to
 * the location-permission handler, and any other value sends an ActivityResult to the premium
 * handler.
 */
package app.core;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.zalrotra.weatherinterface.WeatherForecastActivity;

import java.util.Map;

public final class ActivityResultHandler implements ActivityResultCallback {

    public final int kind;
    public final WeatherForecastActivity activity;

    public ActivityResultHandler(WeatherForecastActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        // obj is cast without a check, so kind must match the contract the callback was registered
        // with. A mismatched pairing fails with a ClassCastException at the cast.
        switch (kind) {
            case 0:
                WeatherForecastActivity.onLocationPermissionsResult(activity, (Map<String, Boolean>) obj);
                return;
            default:
                WeatherForecastActivity.onPremiumResult(activity, (ActivityResult) obj);
        }
    }
}
