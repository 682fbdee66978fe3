/*
 * Holds a fixed wait before the next request; equals accepts any WaitResponse with the same wait.
 * hashCode folds the long's two halves into the seed, so a wait of 5 gives 1000003 ^ 5 = 1000006.
 */
package app.core;

final class LogResponse extends WaitResponse {
    private final long waitMillis;

    LogResponse(long waitMillis) {
        this.waitMillis = waitMillis;
    }

    @Override
    public long getWaitMillis() {
        return waitMillis;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof WaitResponse) {
            WaitResponse that = (WaitResponse) o;
            return this.waitMillis == that.getWaitMillis();
        }
        return false;
    }

    @Override
    public int hashCode() {
        long h = 1000003;
        h ^= (waitMillis >>> 32) ^ waitMillis;
        return (int) h;
    }

    @Override
    public String toString() {
        return "LogResponse{nextRequestWaitMillis=" + waitMillis + "}";
    }
}
