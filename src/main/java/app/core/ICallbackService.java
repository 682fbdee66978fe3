/*
 * Binder interface with thirteen callbacks that a remote service can call. They carry Bundles, a
 * status or error code, a list, or nothing, and each can throw RemoteException when the call
 * crosses processes.
 */
package app.core;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface ICallbackService extends IInterface {
    void onBundle(Bundle bundle) throws RemoteException;

    void onBundles(Bundle bundle, Bundle bundle2) throws RemoteException;

    void onDetail(Bundle bundle, Bundle bundle2) throws RemoteException;

    void onDone() throws RemoteException;

    void onEmpty() throws RemoteException;

    void onErrorCode(int i) throws RemoteException;

    void onInfo(Bundle bundle) throws RemoteException;

    void onList(ArrayList arrayList) throws RemoteException;

    void onPayload(int i, Bundle bundle) throws RemoteException;

    void onProgress(Bundle bundle) throws RemoteException;

    void onResult(Bundle bundle) throws RemoteException;

    void onStatus(int i) throws RemoteException;

    void onUpdate(Bundle bundle) throws RemoteException;
}
