/*
 * Subclasses record a load time and ask wasLoadedWithin; with loadTime 0 (never set) the check is
 * false for any realistic hour count.
 */
package app.core;

import java.util.concurrent.TimeUnit;

/**
 * Keeps when a full-screen ad was loaded, so an ad past its lifetime is not shown.
 */
public abstract class BaseAdManager {
    private long loadTime = 0L;

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    protected final boolean wasLoadedWithin(long hours) {
        // Strictly less: an ad loaded 3 hours ago gives true for 4 and false for 3.
        return currentTime() - loadTime < TimeUnit.HOURS.toMillis(hours);
    }
}
