/*
 * Listens for connectivity broadcasts on behalf of a ConnectivityJobService and acts only when the
 * context still reports a connection, so a broadcast for a lost network triggers no refresh.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrotra.digitalclockweather.services.ConnectivityJobService;

/**
 * ConnectivityJobService's receiver of CONNECTIVITY_CHANGE (before Android O): a change that
 * leaves the device connected refreshes the app's network state.
 */
public final class ConnectivityChangeReceiver extends BroadcastReceiver {
    private final ConnectivityJobService service;

    public ConnectivityChangeReceiver(ConnectivityJobService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityUtils.isNetworkConnectedSafe(context)) {
            ConnectivityJobService.refreshNetworkState(service);
        }
    }
}
