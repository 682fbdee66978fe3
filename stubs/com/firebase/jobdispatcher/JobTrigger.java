// Stand-in for Firebase JobDispatcher (no Maven registry serves it): when a job may run.
package com.firebase.jobdispatcher;

public final class JobTrigger {
    /** Seconds from scheduling (or between runs of a recurring job). */
    public final int windowStart;
    public final int windowEnd;

    private JobTrigger(int windowStart, int windowEnd) {
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }

    public static JobTrigger executionWindow(int windowStart, int windowEnd) {
        // Takes any pair here; the real method throws for a negative start or an end before the
        // start.
        return new JobTrigger(windowStart, windowEnd);
    }
}
