/*
 * Registers a broadcast receiver and returns the sticky Intent that registerReceiver yields, or
 * null when none matches. When zan.zaa() is true it uses the overload that takes a flags argument,
 * and otherwise the two-argument form.
 */
package com.google.android.gms.internal.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

public final class zao extends ContextCompat {
    @Deprecated
    @Nullable
    public static Intent zaa(@Nullable Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        if (zan.zaa()) {
            // 2 is Context.RECEIVER_EXPORTED
            return context.registerReceiver(broadcastReceiver, intentFilter, zan.zaa() ? 2 : 0);
        }
        return context.registerReceiver(broadcastReceiver, intentFilter);
    }
}
