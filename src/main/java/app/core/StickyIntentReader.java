/*
 * Returns the current sticky broadcast matching the filter, or null if there is none, by
 * registering a null receiver.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class StickyIntentReader {

    public static Intent getStickyIntent(Context context, IntentFilter intentFilter) {
        return context.registerReceiver(null, intentFilter, 4);
    }
}
