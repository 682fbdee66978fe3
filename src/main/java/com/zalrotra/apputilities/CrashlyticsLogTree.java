/*
 * Log tree that sends every entry with a priority other than verbose, debug or info to Firebase
 * Crashlytics. The priority, tag and message are set as custom keys, then an exception is
 * recorded.
 */
package com.zalrotra.apputilities;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.core.TaggedLogger;

final class CrashlyticsLogTree extends TaggedLogger.Tree {
    @Override
    public void log(String tag, int priority, String message, Throwable throwable) {
        if (priority == Log.VERBOSE || priority == Log.DEBUG || priority == Log.INFO) {
            return;
        }

        try {
            FirebaseCrashlytics instance = FirebaseCrashlytics.getInstance();
            instance.setCustomKey("priority", priority);
            if (tag != null) {
                instance.setCustomKey("tag", tag);
            }
            instance.setCustomKey("message", message);
            // With no throwable, a new Exception carrying the message is recorded, so a plain
            // error log still shows up as a recorded exception.
            if (throwable == null) {
                instance.recordException(new Exception(message));
            } else {
                instance.recordException(throwable);
            }
        } catch (Exception e) {
            // Crashlytics failures are printed and not rethrown, so logging never throws to the
            // caller.
            e.printStackTrace();
        }
    }
}
