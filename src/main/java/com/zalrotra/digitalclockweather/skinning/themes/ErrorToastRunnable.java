/*
 * Shows a fixed save-error message from the background thread that SkinSaveTask starts for it.
 */
package com.zalrotra.digitalclockweather.skinning.themes;

import app.core.AppLogger;
import android.os.Handler;
import android.os.Looper;


final class ErrorToastRunnable implements Runnable {

    final SkinSaveTask task;
    final String message;

    ErrorToastRunnable(SkinSaveTask task) {
        this.task = task;
        this.message = "Error saving skin...";
    }

    public void run() {
        // Prepare gives this thread a Looper for the Handler to bind to; loop then runs the posted
        // message.
        Looper.prepare();
        Runnable mTask = new Runnable() {
            public final void run() {
                AppLogger.showMessage(SkinSaveTask.getContext(ErrorToastRunnable.this.task), ErrorToastRunnable.this.message);

            }
        };
        Handler mHandler = new Handler();
        mHandler.post(mTask);
        Looper.loop();
    }
}
