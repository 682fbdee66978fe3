/*
 * Shows an indeterminate dialog, builds and connects the API client with a blocking wait, then
 * closes the dialog, records whether the connection worked and rebuilds the pager. It writes
 * directly into MainActivity's fields and shares the pagerReady flag with StubReadyListener.
 */
package com.zalrotra.transparentclockweather;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.zalrotra.digitalclockweather.R;

import java.util.concurrent.TimeUnit;

/**
 * Runs while the store has no weather: connects the watch to the Data Layer, so the phone's items
 * reach DataMessageReceiverService, under a progress dialog; then builds the pages again from what
 * the store holds.
 */
final class StartupTask extends AsyncTask<Void, Void, Boolean> {
    private final Context context;
    private final MainActivity activity;

    StartupTask(Context context, MainActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.progressDialog = ProgressDialog.show(activity, null, context.getString(R.string.msg_please_wait), true);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        activity.apiClient = MainActivity.buildApiClient(context);
        // Waits at most 30 seconds; a timeout or failure returns false.
        return activity.apiClient.blockingConnect(30, TimeUnit.SECONDS).isSuccess();
    }

    @Override
    protected void onPostExecute(Boolean connected) {
        activity.progressDialog.dismiss();
        activity.initialized = connected;
        // The pager is rebuilt here only if StubReadyListener has already built it. Otherwise, the
        // stub's own callback builds it later from the store's contents.
        if (activity.pagerReady) {
            activity.setupPager(activity.watchStub, activity.loggingEnabled);
        }
    }
}
