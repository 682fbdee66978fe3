/*
 * Static helpers that build or fire intents for app activities from contexts that may have no
 * activity of their own.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import com.zalrotra.weatherinterface.WeatherForecastActivity;

/**
 * Opens screens of the app from the background parts (widget taps, notifications, workers).
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    /** An intent for the forecast screen. */
    public static Intent forecastIntent(Context context) {
        // An explicit intent with no flags; a caller starting it from a non-activity context must
        // add FLAG_ACTIVITY_NEW_TASK itself.
        return new Intent(context, WeatherForecastActivity.class);
    }

    /**
     * Brings the activity to the front again, so it shows data that changed in the background (for
     * example after a weather refresh asked for from the widget). An instance already on top gets
     * the intent instead of a new one being started.
     */
    public static void restartActivity(Context context, Class<?> activityClass) {
        try {
            Intent intent = new Intent(context, activityClass);
            // NEW_TASK is required when context is not an activity; CLEAR_TOP finishes activities
            // above an existing instance, and SINGLE_TOP then hands that instance the intent
            // through onNewIntent instead of recreating it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
            AppLogger.logException(e, context);
        }
    }
}
