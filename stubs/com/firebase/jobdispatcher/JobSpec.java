// Stand-in for Firebase JobDispatcher (no Maven registry serves it): a job, as its builder's
// fields set it.
package com.firebase.jobdispatcher;

public final class JobSpec {
    /** Lifetime values: until the next boot, or kept across boots. */
    public static final int UNTIL_NEXT_BOOT = 1;
    public static final int FOREVER = 2;

    final String serviceName;
    final String tag;
    final int lifetime;
    final RetryPolicy retryStrategy;
    final boolean recurring;
    final boolean replaceCurrent;
    final JobTrigger trigger;

    private JobSpec(Builder builder) {
        serviceName = builder.serviceName;
        tag = builder.tag;
        lifetime = builder.lifetime;
        retryStrategy = builder.retryStrategy;
        recurring = builder.recurring;
        replaceCurrent = builder.replaceCurrent;
        trigger = builder.trigger;
    }

    public static final class Builder {
        private final JobDriver validator;
        public String serviceName;
        public String tag;
        public int lifetime = UNTIL_NEXT_BOOT;
        public RetryPolicy retryStrategy = RetryPolicy.DEFAULT;
        public boolean recurring;
        public boolean replaceCurrent;
        public JobTrigger trigger = JobTrigger.executionWindow(0, 0);

        public Builder(JobDriver validator) {
            this.validator = validator;
        }

        /** Throws IllegalArgumentException when the driver cannot run the job. */
        public JobSpec build() {
            JobSpec job = new JobSpec(this);
            // Throws IllegalArgumentException here; the real builder throws
            // ValidationEnforcer.ValidationException.
            validator.validate(job);
            return job;
        }
    }
}
