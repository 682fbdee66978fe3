/*
 * Binder callback interface through which a remote call hands back a Status and an app-set info
 * object.
 */
package com.google.android.gms.internal.appset;

import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;

public interface zzf extends IInterface {

    void zzb(@Nullable Status status, com.google.android.gms.appset.zzc info) throws RemoteException;
}
