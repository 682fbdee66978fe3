/*
 * Forwards every broadcast it receives to the owning BroadcastRegistry, passing only the Intent;
 * the Context is not used.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Связь между приемом и объектами.
 */
final class ReceiverBridge extends BroadcastReceiver {
	final BroadcastRegistry owner;

	ReceiverBridge(final BroadcastRegistry owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		owner.onReceive(intent);
	}
}
