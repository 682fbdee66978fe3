package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * Broadcast receiver registration with an explicit export flag.
 */
public final class ReceiverRegistry {

    /**
     * Register an internally-scoped receiver (not exported).
     */
    public static void registerNotExported(Context context,
                                           BroadcastReceiver receiver,
                                           IntentFilter filter) {
        // Not exported: only broadcasts from this app or the system reach the receiver.
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Register an exported receiver.
     */
    public static void registerExported(Context context,
                                        BroadcastReceiver receiver,
                                        IntentFilter filter) {
        // Exported: other apps can send broadcasts that match the filter to this receiver.
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }
}
