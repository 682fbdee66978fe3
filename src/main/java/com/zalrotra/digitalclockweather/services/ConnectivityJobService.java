package com.zalrotra.digitalclockweather.services;

import app.core.AppLogger;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Build;

import com.firebase.jobdispatcher.JobService;

import app.core.ConnectivityChangeReceiver;
import app.core.LocationUpdateScheduler;
import app.core.NetworkChangeCallback;
import app.core.WeatherUpdater;

/**
 * Keeps a connectivity listener registered while the job runs. On Android O and later it uses a
 * network callback, and on earlier versions a broadcast receiver.
 */
public class ConnectivityJobService extends JobService {

    ConnectivityManager.NetworkCallback networkCallback = new NetworkChangeCallback(this);
    private ConnectivityManager connectivityManager;
    private BroadcastReceiver connectivityReceiver;

    // Job start: begins listening for connectivity changes
    @Override
    public final boolean onStartJob() {
        AppLogger.log(getApplicationContext(), "[conn] job created");

        // if up to Android N, initialize the receiver
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The branch taken here decides which listener onStopJob must unregister.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            connectivityManager.registerNetworkCallback(builder.build(), networkCallback);
        } else {
            connectivityReceiver = new ConnectivityChangeReceiver(this);
            registerReceiver(connectivityReceiver,
                    new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }

        AppLogger.log(getApplicationContext(), "[conn] done with onStartJob");
        // Returning true keeps the job running after this method returns, so the listener stays
        // registered until the job is stopped.
        return true;
    }

    // Job stop: stops listening for connectivity changes
    @Override
    public final boolean onStopJob() {
        // Uses the same version test as onStartJob, so the listener removed is the one that was
        // registered.
        if (networkCallback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        } else {
            if (connectivityReceiver != null) {
                unregisterReceiver(connectivityReceiver);
            }
        }

        return true;
    }

    /**
     * Runs on a connectivity change. It reports the change, requests an update tagged "conn mgr",
     * then reschedules updates, all with the application context.
     */
    public static void refreshNetworkState(ConnectivityJobService ctx) {
        WeatherUpdater.updateDisplays(ctx.getApplicationContext());
        WeatherUpdater.requestUpdate(ctx.getApplicationContext(),
                null, -1, "conn mgr", false);
        LocationUpdateScheduler.scheduleUpdates(ctx.getApplicationContext());
    }

}
