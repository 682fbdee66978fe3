/*
 * Closeable placeholder whose factory ignores its arguments and always returns one shared
 * instance, and whose close does nothing.
 */
package com.google.android.gms.internal.stats;

import androidx.annotation.Nullable;

import java.io.Closeable;

public final class zzb implements Closeable {
    private final static zzb zza = new zzb(false, null);

    private zzb(@Nullable boolean flag, zzd details) {
    }

    public static zzb zza(@Nullable boolean flag, zzc config) {
        return zza;
    }

    @Override
    public final void close() {
    }
}
