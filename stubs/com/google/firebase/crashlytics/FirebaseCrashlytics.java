// Stand-in for Firebase Crashlytics (no Maven registry serves it): reports go to the Android log
// instead of the Crashlytics service. Only the members the app calls.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "non-fatal: " + throwable, throwable);
    }

    public void setCustomKey(String key, int value) {
        Log.i(TAG, key + " = " + value);
    }

    public void setCustomKey(String key, String value) {
        Log.i(TAG, key + " = " + value);
    }

    public void log(String message) {
        Log.i(TAG, message);
    }
}
