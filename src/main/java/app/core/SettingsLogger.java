/*
 * Process-wide singleton whose init runs an app version check once and, on every init that has a
 * context, copies the logActivity preference, default false, into WeatherUtils3.updating.
 */
package app.core;

import android.content.Context;

import com.zalrotra.digitalclockweather.R;

public final class SettingsLogger {

    private static SettingsLogger instance = null;
    private boolean initialized;

    public SettingsLogger() {
        initialized = false;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized SettingsLogger getInstance() {
        if (instance == null) {
            instance = new SettingsLogger();
        }
        return instance;
    }

    public final void init(Context context) {
        // The version check runs only on the first init that has a context; a null context skips
        // all work.
        if (!initialized && context != null) {
            WeatherUtils3.checkAppVersion(context);
            initialized = true;
        }

        if (context != null) {
            if (context.getResources().getBoolean(R.bool.isTablet)) {
                int screenSize = context.getResources().getConfiguration().screenLayout;
            }
            WeatherUtils3.updating = PrefsManager.getInstance().readBoolean(context, "logActivity", false);
        }
    }
}
