// Stand-in for Firebase JobDispatcher (no Maven registry serves it): how a failed job is retried.
package com.firebase.jobdispatcher;

import android.app.job.JobInfo;

public final class RetryPolicy {
    /** Exponential back-off from 30 seconds. */
    public static final RetryPolicy DEFAULT = new RetryPolicy(JobInfo.BACKOFF_POLICY_EXPONENTIAL, 30);

    final int backoffPolicy;
    final int initialBackoffSeconds;

    private RetryPolicy(int backoffPolicy, int initialBackoffSeconds) {
        this.backoffPolicy = backoffPolicy;
        this.initialBackoffSeconds = initialBackoffSeconds;
    }
}
