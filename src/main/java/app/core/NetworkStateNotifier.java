/*
 * Runs a connectivity update on the main thread. It stores the new state on the monitor and calls
 * the listener only when that state differs from the stored one.
 */
package app.core;

final class NetworkStateNotifier implements Runnable {
    final ConnectivityReceiver.FrameworkMonitor.NetworkStateCallback callback;
    final boolean connected;

    NetworkStateNotifier(ConnectivityReceiver.FrameworkMonitor.NetworkStateCallback callback, boolean connected) {
        this.callback = callback;
        this.connected = connected;
    }

    @Override
    public final void run() {
        ConnectivityReceiver.FrameworkMonitor.NetworkStateCallback stateCallback = this.callback;
        boolean isConnected = this.connected;
        // All reads and writes of monitor.connected happen on the main thread, so the comparison
        // below sees the last stored value.
        ThreadChecks.assertMainThread();
        ConnectivityReceiver.FrameworkMonitor monitor = stateCallback.monitor;
        boolean wasConnected = monitor.connected;
        monitor.connected = isConnected;
        // Stored true and new true: no call; stored true and new false:
        // onConnectivityChanged(false).
        if (wasConnected != isConnected) {
            monitor.listener.onConnectivityChanged(isConnected);
        }
    }
}
