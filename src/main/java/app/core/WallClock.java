/*
 * TimeSource giving wall-clock epoch milliseconds, which shift when the system time changes.
 */
package app.core;

public final class WallClock implements TimeSource {
    @Override // app.core.TimeSource
    public final long now() {
        return System.currentTimeMillis();
    }
}
