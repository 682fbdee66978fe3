/*
 * TimeSource giving milliseconds since boot, including deep sleep and unaffected by changes to the
 * wall-clock time.
 */
package app.core;

import android.os.SystemClock;

public final class ElapsedRealtimeClock implements TimeSource {
    @Override // app.core.TimeSource
    public final long now() {
        return SystemClock.elapsedRealtime();
    }
}
