// Stand-in for Firebase JobDispatcher (no Maven registry serves it): the dispatcher around one
// driver, which also checks the jobs built for it.
package com.firebase.jobdispatcher;

public final class JobDispatcher {
    public final JobDriver driver;
    public final JobDriver validator;

    public JobDispatcher(JobDriver driver) {
        this.driver = driver;
        this.validator = driver;
    }
}
