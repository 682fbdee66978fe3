// Stand-in for Firebase JobDispatcher (no Maven registry serves it): a job service that the
// platform's JobScheduler runs (see JobDriver). Only the members the app calls: its start and stop
// hooks, named as the app's services override them.
package com.firebase.jobdispatcher;

import android.app.job.JobParameters;

public abstract class JobService extends android.app.job.JobService {

    /** The job starts; true keeps it running after this returns. */
    public abstract boolean onStartJob();

    /** The job is stopped; true asks for it to be run again. */
    public abstract boolean onStopJob();

    @Override
    public boolean onStartJob(JobParameters params) {
        return onStartJob();
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return onStopJob();
    }
}
