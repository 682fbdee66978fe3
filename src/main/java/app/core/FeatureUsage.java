/*
 * Keeps per-feature counters in preferences through PrefsManager; the singleton holds no state of
 * its own.
 */
package app.core;

import android.content.Context;

/**
 * Counts which features the user opens: clicks on a forecast page ("fu_click_<name>") and
 * launches from a notification ("fu_launch_<name>"), as preference longs.
 */
public final class FeatureUsage {
    private static FeatureUsage instance;

    private FeatureUsage() {
    }

    public static synchronized FeatureUsage getInstance() {
        if (instance == null) {
            instance = new FeatureUsage();
        }
        return instance;
    }

    public void logClick(Context context, String feature) {
        count(context, "fu_click_" + feature);
    }

    public void logLaunch(Context context, String feature) {
        count(context, "fu_launch_" + feature);
    }

    private static void count(Context context, String key) {
        PrefsManager prefs = PrefsManager.getInstance();
        // Reads the stored count, defaulting to 0, and writes it back plus one; the third click on
        // a feature named radar stores 3 under fu_click_radar.
        prefs.writeLong(context, key, prefs.readLong(context, key, 0L) + 1L);
    }
}
