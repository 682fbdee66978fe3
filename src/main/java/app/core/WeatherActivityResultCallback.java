/*
 * Routes an activity result to one of two static handlers on the forecast activity, chosen by the
 * type given at construction.
 */
package app.core;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.zalrotra.weatherinterface.WeatherForecastActivity;

public final class WeatherActivityResultCallback implements ActivityResultCallback {
    public final int callbackType;
    public final WeatherForecastActivity activity;

    public WeatherActivityResultCallback(WeatherForecastActivity weatherForecastActivity, int i) {
        this.callbackType = i;
        this.activity = weatherForecastActivity;
    }

    @Override
    public final void onActivityResult(Object result) {
        // Type 0 expects a Boolean result for the notification permission. Every other type
        // expects an ActivityResult, and a result of another class throws ClassCastException at
        // the cast.
        switch (this.callbackType) {
            case 0:  WeatherForecastActivity.onNotificationPermissionResult(this.activity, (Boolean) result);
                break;
            default:   ActivityResult activityResult = (ActivityResult) result;
                WeatherForecastActivity weatherForecastActivity = this.activity;
                WeatherForecastActivity.onSetupResult(weatherForecastActivity);
                break;
        }
    }
}
