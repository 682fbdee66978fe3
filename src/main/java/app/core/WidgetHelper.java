/*
 * Sends Firebase Analytics events and user properties through one process-wide instance, created
 * lazily by getInstance. The analytics object is fetched in initAnalytics, which every logging
 * method calls first, so a failed first attempt is retried with the context passed later. The
 * Async methods each start a new thread, so calls may run in any order. Spaces in event names
 * become underscores before logging.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Google analytics helper class
 */
public final class WidgetHelper {
    private static WidgetHelper instance;
    /**
     * Stays null until FirebaseAnalytics.getInstance succeeds with a non-null context.
     */
    private FirebaseAnalytics firebaseAnalytics = null;

    public WidgetHelper(Context context) {
        // Only logs; analytics setup happens in initAnalytics, which getInstance calls right after
        // construction.
        AppLogger.log(context, "[wdg] creating WidgetHelper");
    }

    /**
     * Synchronized so concurrent first calls create a single instance; the first context passed is
     * the one used for setup.
     */
    public static synchronized WidgetHelper getInstance(Context c) {
        if (instance == null) {
            instance = new WidgetHelper(c);
            instance.initAnalytics(c);
        }
        return instance;
    }

    private void initAnalytics(Context c) {
        try {
            if (firebaseAnalytics == null && c != null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(c);
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, leaving the field null so a later call can retry.
            AppLogger.log(c, "Error initializing GoogleAnalytics, error= " + e);
        }
    }

    public static void logIntEvent(WidgetHelper p, Context c, String group, int value, String event) {
        p.initAnalytics(c);
        Bundle bundle = new Bundle();
        bundle.putInt(group, value);
        // Spaces become underscores, so "open settings" is logged as "open_settings"; the value is
        // sent under the group key.
        p.firebaseAnalytics.logEvent(event.replace(" ", "_"), bundle);
    }

    public final void logIntEventAsync(final Context c, final int value, final String event, final String group) {
        Runnable task = () -> logIntEvent(this, c, group, value, event);
        Thread worker = new Thread(task);
        worker.start();
    }

    public final void logStringEventAsync(final Context c, final String event, final String group, final String value) {
        Runnable task = () -> {
            initAnalytics(c);
            Bundle bundle = new Bundle();
            bundle.putString(group, value);
            firebaseAnalytics.logEvent(event.replace(" ", "_"), bundle);
        };
        Thread worker = new Thread(task);
        worker.start();
    }

    public static void setUserProperty(WidgetHelper p, String property, String value) {
        // Unlike the logging methods, it does not call initAnalytics and uses whatever instance an
        // earlier call obtained.
        p.firebaseAnalytics.setUserProperty(property, value);
    }

    public final void setUserPropertyAsync(final String property, final String value) {
        // Each call starts its own thread, with nothing ordering one property update against
        // another.
        Runnable r = () -> setUserProperty(this, property, value);
        Thread thread = new Thread(r);
        thread.start();
    }

    public static void logEvent(WidgetHelper p, Context c, String event) {
        p.initAnalytics(c);
        p.firebaseAnalytics.logEvent(event.replace(" ", "_"), null);
    }

    public final void logEventAsync(final Context c, final String event) {
        Runnable r = () -> logEvent(this, c, event);
        Thread thread = new Thread(r);
        thread.start();
    }
}
