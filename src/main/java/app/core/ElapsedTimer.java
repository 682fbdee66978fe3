/*
 * Converts nanoseconds since an elapsedRealtimeNanos reading into milliseconds, e.g. 2,500,000 ns
 * gives 2.5.
 */
package app.core;

import android.os.SystemClock;

public final class ElapsedTimer {

    public static final int ZERO = 0;
    private static final double NANOS_TO_MILLIS = 1. / Math.pow(10, 6);

    public static double elapsedMillis(long before) {
        return (SystemClock.elapsedRealtimeNanos() - before) * NANOS_TO_MILLIS;
    }
}
