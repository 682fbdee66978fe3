package app.core;

import android.content.Context;
import android.content.Intent;

/**
 * Brings a screen of the app to the front again, so it shows data that changed in the background
 * (for example after a weather refresh asked for from the widget).
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    /** Starts the activity in its task; an instance already on top gets the intent instead. */
    public static void restartActivity(Context context, Class<?> activityClass) {
        try {
            Intent intent = new Intent(context, activityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
            AppLogger.logException(e, context);
        }
    }
}
