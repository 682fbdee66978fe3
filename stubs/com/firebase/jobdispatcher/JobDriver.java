// Stand-in for Firebase JobDispatcher (no Maven registry serves it): the driver hands each job to
// the platform's JobScheduler, which starts the job's service (declared with
// android.permission.BIND_JOB_SERVICE) when the job's window comes.
package com.firebase.jobdispatcher;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

public final class JobDriver {
    private final Context context;

    public JobDriver(Context context) {
        this.context = context;
    }

    /** A job needs a service and a tag (its JobScheduler id is the tag's hash). */
    void validate(JobSpec job) {
        if (job.serviceName == null || job.tag == null) {
            throw new IllegalArgumentException("a job needs a service and a tag");
        }
    }

    /**
     * Schedules the job; one with the tag of a pending job replaces it only with replaceCurrent.
     * A recurring job runs every windowEnd seconds (JobScheduler raises it to its 15-minute
     * minimum), a one-off between windowStart and windowEnd seconds from now.
     */
    public void schedule(JobSpec job) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Two tags with one hash share an id here, so one can block or replace the other; the real
        // dispatcher keys jobs by tag.
        int id = job.tag.hashCode();
        if (!job.replaceCurrent && scheduler.getPendingJob(id) != null) {
            return;
        }
        JobInfo.Builder info = new JobInfo.Builder(id, new ComponentName(context, job.serviceName))
                .setPersisted(job.lifetime == JobSpec.FOREVER)
                .setBackoffCriteria(job.retryStrategy.initialBackoffSeconds * 1000L, job.retryStrategy.backoffPolicy);
        if (job.recurring) {
            info.setPeriodic(job.trigger.windowEnd * 1000L);
        } else {
            info.setMinimumLatency(job.trigger.windowStart * 1000L)
                    .setOverrideDeadline(job.trigger.windowEnd * 1000L);
        }
        scheduler.schedule(info.build());
    }
}
