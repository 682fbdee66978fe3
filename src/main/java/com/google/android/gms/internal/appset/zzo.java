/*
 * Callback that settles a TaskCompletionSource from a remote Status and zzc info, building an
 * AppSetIdInfo from the info's zzb and zza values.
 */
package com.google.android.gms.internal.appset;

import androidx.annotation.Nullable;

import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

final class zzo extends zze {
    final TaskCompletionSource zza;

    zzo(zzp owner, TaskCompletionSource taskCompletionSource) {
        super();
        zza = taskCompletionSource;
    }

    @Override
    public final void zzb(@Nullable Status status, com.google.android.gms.appset.zzc info) {
        // A null info gives a null result, and TaskUtil either sets that result or fails the task
        // with an ApiException built from the status.
        TaskUtil.setResultOrApiException(status, info != null ? new AppSetIdInfo(info.zzb(), info.zza()) : null, zza);
    }
}
