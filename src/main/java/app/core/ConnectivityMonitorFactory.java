package app.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * A {@link MonitorFactory} that checks for the {@link android.Manifest.permission#ACCESS_NETWORK_STATE}
 * permission and returns a {@link NetworkConnectivityMonitor} if it is granted, or an
 * {@link EmptyLifecycleListener} otherwise.
 */
public final class ConnectivityMonitorFactory implements MonitorFactory {
    /**
     * The permission is checked on every call, so a later grant applies to monitors created
     * afterwards.
     */
    @NonNull
    @Override
    public final ToggleListenerHost createConnectivityMonitor(
            @NonNull Context context, @NonNull ToggleListenerHost.ToggleListener listener) {
        int res =
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE);
        boolean hasPermission = res == PackageManager.PERMISSION_GRANTED;

        Log.isLoggable("ConnectivityMonitor", Log.DEBUG);
        // Without ACCESS_NETWORK_STATE the listener is never handed to a monitor, so it gets no
        // connectivity updates instead of a failure.
        return hasPermission
                ? new NetworkConnectivityMonitor(context, listener)
                : new EmptyLifecycleListener();
    }
}
