/*
 * Routes activity-result and swipe-to-refresh callbacks to static handlers on the target activity,
 * with type choosing the result handler.
 */
package app.core;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalrotra.weatherinterface.MyLocationActivity;
import com.zalrotra.weatherinterface.WeatherForecastActivity;

import java.util.Map;

public final class ForwardingCallback implements ActivityResultCallback, SwipeRefreshLayout.OnRefreshListener {
    public final int type;

    public ForwardingCallback(AppCompatActivity target, int type) {
        this.type = type;
        this.target = target;
    }

    public final AppCompatActivity target;
    @Override
    public final void onActivityResult(Object result) {
        // Type 0 expects a WeatherForecastActivity and an ActivityResult; any other type expects a
        // MyLocationActivity and a permission-result Map.
        switch (type) {
            case 0:
                WeatherForecastActivity.handleActivityResult((WeatherForecastActivity) target, (ActivityResult) result);
                return;
            default:
                MyLocationActivity.handlePermissionsResult((MyLocationActivity) target, (Map) result);
        }
    }
    @Override
    public final void onRefresh() {
        // Ignores type: the target must be a WeatherForecastActivity whenever this is used as a
        // refresh listener, or the cast fails.
        WeatherForecastActivity.onRefreshRequested((WeatherForecastActivity) target);
    }
}
