package app.core;

import android.content.Context;
import android.content.Intent;

/**
 * Opens screens of the app from the background parts (widget taps, notifications, workers). The
 * forecast screen is named by its class name, so these parts build without the forecast screen's
 * class.
 */
public final class ActivityLauncher {

    /** com.zalrotra.weatherinterface.WeatherForecastActivity, the forecast screen. */
    public static final String FORECAST_ACTIVITY = "com.zalrotra.weatherinterface.WeatherForecastActivity";

    private ActivityLauncher() {
    }

    /** An intent for the forecast screen. */
    public static Intent forecastIntent(Context context) {
        return new Intent().setClassName(context, FORECAST_ACTIVITY);
    }

    /**
     * Brings the activity to the front again, so it shows data that changed in the background (for
     * example after a weather refresh asked for from the widget). An instance already on top gets
     * the intent instead of a new one being started.
     */
    public static void restartActivity(Context context, String activityClassName) {
        try {
            Intent intent = new Intent().setClassName(context, activityClassName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
            AppLogger.logException(e, context);
        }
    }
}
