/*
 * Keeps the job service it was built with. Each time the system reports a network as available, it
 * passes that service to the static refreshNetworkState; losses and other callbacks keep the empty
 * NetworkCallback defaults.
 */
package app.core;

import android.net.ConnectivityManager;
import android.net.Network;

import com.zalrotra.digitalclockweather.services.ConnectivityJobService;

/**
 * ConnectivityJobService's network callback (Android O and later): a network that becomes
 * available refreshes the app's network state.
 */
public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    private final ConnectivityJobService service;

    public NetworkChangeCallback(ConnectivityJobService service) {
        this.service = service;
    }

    @Override
    public void onAvailable(Network network) {
        ConnectivityJobService.refreshNetworkState(service);
    }
}
