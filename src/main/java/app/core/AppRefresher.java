/*
 * Reloads the widget skin and then restarts the scheduled work through the same entry point the
 * boot receiver uses, from one lazily created instance that holds no state.
 */
package app.core;

import android.content.Context;

import com.zalrotra.digitalclockweather.receivers.BootCompletedReceiver;

/**
 * Brings the running app in line with settings that were replaced all at once (a restored
 * settings file): the widget skin is read again, and the scheduled work (weather and location
 * updates, alerts, the hour sound, the weather notification) starts again from the new values, as
 * after a boot.
 */
public final class AppRefresher {
    private static AppRefresher instance;

    private AppRefresher() {
    }

    /**
     * Synchronized, so two concurrent first calls cannot create two instances; the context is not
     * used to build it.
     */
    public static synchronized AppRefresher getInstance(Context context) {
        if (instance == null) {
            instance = new AppRefresher();
        }
        return instance;
    }

    public void refresh(Context context) {
        ThemeSettings.getInstance(context).load(context);
        BootCompletedReceiver.startJobs(context);
    }
}
