/*
 * Shared counter store: increment reads the key's long from preferences, 0 when it is absent, and
 * writes it back plus one, so the first call stores 1.
 */
package app.core;

import android.content.Context;

/**
 * Counts how often each screen is used, as "stat_lu_*" preference longs.
 */
public final class UsageStats {
    private static UsageStats instance;

    private UsageStats() {
    }

    public static synchronized UsageStats getInstance() {
        if (instance == null) {
            instance = new UsageStats();
        }
        return instance;
    }

    public void increment(Context context, String key) {
        PrefsManager prefs = PrefsManager.getInstance();
        prefs.writeLong(context, key, prefs.readLong(context, key, 0L) + 1L);
    }
}
