/*
 * Binder interface for navigation, session, app-state, message and relationship calls to a remote
 * service. Each call takes an action or scope string, Bundle or list arguments and an
 * ICallbackService handle, and throws RemoteException when the binder call fails.
 */
package app.core;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface RemoteCallbackService extends IInterface {

    void sendNavigationEvent(String eventType, Bundle args, Bundle callback, ICallbackService iCallbackService) throws RemoteException;

    void notifySession(String scope, Bundle data, Bundle callback, ICallbackService iCallbackService) throws RemoteException;

    void notifyCallbackResult(String action, Bundle data, Bundle extras, ICallbackService iCallbackService) throws RemoteException;

    void notifyAppState(String action, Bundle data, ICallbackService iCallbackService) throws RemoteException;

    void requestPostMessage(String action, Bundle data, Bundle callback, ICallbackService iCallbackService) throws RemoteException;

    /**
     * The raw ArrayList carries the parameters for this call, and their element types are left to
     * the implementer.
     */
    void validateRelationship(String action, ArrayList params, Bundle callback, ICallbackService iCallbackService) throws RemoteException;

    void sendCallbackBatch(String action, ArrayList params, Bundle extras, ICallbackService iCallbackService) throws RemoteException;

    void sendMessageWithoutData(String action, Bundle data, ICallbackService iCallbackService) throws RemoteException;
}
