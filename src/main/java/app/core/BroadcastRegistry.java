/*
 * Registers one broadcast receiver for the filter only while the registry is enabled or holds at
 * least one listener, and unregisters it once both are false. Each mutating public method is
 * synchronized, changes the listener set or flag, then calls updateReceiver, so receiver
 * registration follows the latest change. notifyListeners pushes an asset pack state to a snapshot
 * of the listeners. Subclasses handle delivered intents in onReceive.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Keeps a broadcast receiver registered while listeners are attached or the registry is enabled,
 * and forwards state updates to the registered listeners.
 */
public abstract class BroadcastRegistry {

    protected final Logger4 logger;
    /**
     * Raw set of AssetPackListener; a listener added twice is stored once, and it is read and
     * written only inside synchronized methods.
     */
    protected final HashSet listeners = new HashSet();
    @Nullable
    private ReceiverBridge receiver = null;
    private final IntentFilter filter;
    private final Context context;
    private volatile boolean enabled = false;

    protected BroadcastRegistry(Logger4 logger, IntentFilter intentFilter, Context context) {
        this.logger = logger;
        this.filter = intentFilter;
        Context applicationContext = context.getApplicationContext();
        // Keeps the application context when available so the receiver is not tied to a
        // shorter-lived context passed by the caller.
        this.context = applicationContext != null ? applicationContext : context;
    }

    /*
     * If no clients are registered and the enabled flag is false, then the receiver
     * should not be registered, otherwise the receiver should be registered.
     */
    private final void updateReceiver() {
        // Registers only when none is held yet, so repeated adds or setEnabled(true) never
        // register a second receiver.
        if ((enabled || !listeners.isEmpty()) && receiver == null) {
            receiver = new ReceiverBridge(this);
            // On API 33 and above registration goes through ReceiverRegistry.registerExported
            // instead of the plain two-argument call.
            if (Build.VERSION.SDK_INT >= 33) {
                ReceiverRegistry.registerExported(context, receiver, filter);
            } else {
                this.context.registerReceiver(this.receiver, this.filter);
            }
        }
        // Both conditions must be false before unregistering; e.g. clearListeners while enabled
        // keeps the receiver.
        if (!enabled && listeners.isEmpty() && receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    protected abstract void onReceive(Intent intent);

    public final synchronized void clearListeners() {
        this.logger.debug("clearListeners");
        this.listeners.clear();
        this.updateReceiver();
    }

    public final synchronized void addListener(AssetPackListener assetPackListener) {
        this.logger.debug("registerListener");
        this.listeners.add(assetPackListener);
        this.updateReceiver();
    }

    public final synchronized void setEnabled(boolean flag) {
        this.enabled = flag;
        this.updateReceiver();
    }

    public final synchronized void notifyListeners(com.google.android.play.core.assetpacks.d assetPackState) {
        // Iterates a copy so a listener that calls addListener or clearListeners from
        // onStateUpdate on the same thread does not modify the set being iterated.
        HashSet hashSet = new HashSet(this.listeners);
        Iterator iterator = hashSet.iterator();
        while (iterator.hasNext()) {
            AssetPackListener listener = (AssetPackListener) iterator.next();
            listener.onStateUpdate(assetPackState);
        }
    }

    public final synchronized boolean isRegistered() {
        return this.receiver != null;
    }
}
