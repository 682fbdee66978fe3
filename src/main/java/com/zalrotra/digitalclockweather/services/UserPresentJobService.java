/*
 * Registers a receiver for ACTION_USER_PRESENT while the job runs on Android O and later, and
 * removes it when the job stops; scheduleJob sets up the recurring job that leads to these
 * callbacks. The receiver sits in a static field shared by every instance: start registers only
 * when it is null and stop clears it, so this class keeps at most one registration. Below Android
 * O both callbacks only return true.
 */
package com.zalrotra.digitalclockweather.services;

import app.core.AppLogger;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.zalrotra.digitalclockweather.receivers.UserPresentReceiver;
import com.firebase.jobdispatcher.JobService;

import com.firebase.jobdispatcher.JobDispatcher;
import com.firebase.jobdispatcher.JobDriver;
import com.firebase.jobdispatcher.JobSpec;
import com.firebase.jobdispatcher.JobTrigger;
import com.firebase.jobdispatcher.RetryPolicy;

public class UserPresentJobService extends JobService {

    private static BroadcastReceiver userPresentReceiver = null;

    // Job start: registers the user-present receiver once on Android O and later
    @Override
    public final boolean onStartJob() {
        AppLogger.log(getApplicationContext(), "[wdg] [upr] job created");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A start that finds a receiver already held skips registration, so repeated starts
            // never add a second listener.
            if (userPresentReceiver == null) {
                userPresentReceiver = new UserPresentReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_USER_PRESENT);
                registerReceiver(userPresentReceiver, filter);
            }
        }
        return true;
    }

    // Job stop: unregisters the user-present receiver
    @Override
    public final boolean onStopJob() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (userPresentReceiver != null) {
                // A failed unregister is only printed, and the field is still cleared, so the next
                // start registers a fresh receiver.
                try {
                    unregisterReceiver(userPresentReceiver);
                } catch (Exception file) {
                    file.printStackTrace();
                }
                userPresentReceiver = null;
            }
        }
        return true;
    }

    public static void scheduleJob(Context context) {
        Context appContext = context;
        // The passed context is used only when getApplicationContext returns null.
        if (context.getApplicationContext() != null) {
            appContext = context.getApplicationContext();
        }
        JobDispatcher dispatcher = new JobDispatcher(new JobDriver(appContext));

        JobSpec.Builder builder = new JobSpec.Builder(dispatcher.validator);
        builder.serviceName = UserPresentJobService.class.getName();
        // The tag names this recurring job, and replaceCurrent is set on it.
        builder.tag = "user_present-job";
        builder.lifetime = JobSpec.FOREVER;
        builder.retryStrategy = RetryPolicy.DEFAULT;
        builder.recurring = true;
        builder.replaceCurrent = true;
        builder.trigger = JobTrigger.executionWindow(0, 0);

        JobSpec myJob = builder.build();

        dispatcher.driver.schedule(myJob);
    }
}
