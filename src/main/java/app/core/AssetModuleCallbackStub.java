/*
 * Receives incoming Binder calls for an asset module service callback and turns each into a call
 * on an abstract handler that a subclass implements. The constructor hands the interface
 * descriptor to BinderBase. onTransact decodes the parcel by transaction code: it reads the
 * arguments in wire order, runs ParcelReader.enforceNoDataAvail, then invokes the matching
 * handler. Codes with no case, including 1 and 9, return false.
 */
package app.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

public abstract class AssetModuleCallbackStub extends BinderBase implements ICallbackService {

    public AssetModuleCallbackStub() {
        super("com.google.android.play.core.assetpacks.protocol.IAssetModuleServiceCallback");
    }

    /**
     * Returns true once a known code has been decoded and dispatched. Each case reads exactly the
     * values sent for that code, in order, because Parcel reads are positional and a skipped read
     * would shift every later one.
     */
    @Override
    protected final boolean onTransact(int key, Parcel parcel) throws RemoteException {
        switch (key) {
            case 2: {
                // Codes 2 to 4 carry a session id followed by a Bundle. The Bundle is read to move
                // past it, but only code 2 forwards it, while codes 3 and 4 pass just the id.
                int sessionId = parcel.readInt();
                Bundle bundle = (Bundle) ParcelReader.readTypedObject(parcel, Bundle.CREATOR);
                ParcelReader.enforceNoDataAvail(parcel);
                onStartDownload(sessionId, bundle);
                return true;
            }
            case 3: {
                int sessionId = parcel.readInt();
                Bundle bundle = (Bundle) ParcelReader.readTypedObject(parcel, Bundle.CREATOR);
                ParcelReader.enforceNoDataAvail(parcel);
                onCancelDownload(sessionId);
                return true;
            }
            case 4: {
                int sessionId = parcel.readInt();
                Bundle bundle = (Bundle) ParcelReader.readTypedObject(parcel, Bundle.CREATOR);
                ParcelReader.enforceNoDataAvail(parcel);
                onGetSession(sessionId);
                return true;
            }
            case 5: {
                // Code 5 carries a single typed list of Bundles instead of an id.
                ArrayList bundles = parcel.createTypedArrayList(Bundle.CREATOR);
                ParcelReader.enforceNoDataAvail(parcel);
                onGetSessionStates(bundles);
                return true;
            }
            case 6: {
                // Codes 6, 8, 10, 11, 12, 13 and 14 each read two Bundles, so the read position is
                // past both before enforceNoDataAvail runs. Codes 6, 8 and 10 forward only the
                // first, 11 and 12 forward both, and 13 and 14 forward neither.
                Bundle bundle = (Bundle) ParcelReader.readTypedObject(parcel, Bundle.CREATOR);
                Bundle bundle2 = (Bundle) ParcelReader.readTypedObject(parcel, Bundle.CREATOR);
                ParcelReader.enforceNoDataAvail(parcel);
                onNotifyChunkTransferred(bundle);
                return true;
            }
            case 7: {
                // Codes 7 and 15 carry one Bundle, which is forwarded.
                Bundle bundle = (Bundle) ParcelReader.readTypedObject(parcel, Bundle.CREATOR);
                ParcelReader.enforceNoDataAvail(parcel);
                onError(bundle);
                return true;
            }
            case 8: {
                Bundle bundle = (Bundle) ParcelReader.readTypedObject(parcel, Bundle.CREATOR);
                Bundle bundle2 = (Bundle) ParcelReader.readTypedObject(parcel, Bundle.CREATOR);
                ParcelReader.enforceNoDataAvail(parcel);
                onNotifyModuleCompleted(bundle);
                return true;
            }
            case 10: {
                Bundle bundle = (Bundle) ParcelReader.readTypedObject(parcel, Bundle.CREATOR);
                Bundle bundle2 = (Bundle) ParcelReader.readTypedObject(parcel, Bundle.CREATOR);
                ParcelReader.enforceNoDataAvail(parcel);
                onNotifySessionFailed(bundle);
                return true;
            }
            case 11: {
                Bundle bundle = (Bundle) ParcelReader.readTypedObject(parcel, Bundle.CREATOR);
                Bundle bundle2 = (Bundle) ParcelReader.readTypedObject(parcel, Bundle.CREATOR);
                ParcelReader.enforceNoDataAvail(parcel);
                onKeepAlive(bundle, bundle2);
                return true;
            }
            case 12: {
                Bundle bundle = (Bundle) ParcelReader.readTypedObject(parcel, Bundle.CREATOR);
                Bundle bundle2 = (Bundle) ParcelReader.readTypedObject(parcel, Bundle.CREATOR);
                ParcelReader.enforceNoDataAvail(parcel);
                onGetChunkFileDescriptor(bundle, bundle2);
                return true;
            }
            case 13: {
                Bundle bundle = (Bundle) ParcelReader.readTypedObject(parcel, Bundle.CREATOR);
                Bundle bundle2 = (Bundle) ParcelReader.readTypedObject(parcel, Bundle.CREATOR);
                ParcelReader.enforceNoDataAvail(parcel);
                onRequestDownloadInfo();
                return true;
            }
            case 14: {
                Bundle bundle = (Bundle) ParcelReader.readTypedObject(parcel, Bundle.CREATOR);
                Bundle bundle2 = (Bundle) ParcelReader.readTypedObject(parcel, Bundle.CREATOR);
                ParcelReader.enforceNoDataAvail(parcel);
                onRemoveModule();
                return true;
            }
            case 15: {
                Bundle bundle = (Bundle) ParcelReader.readTypedObject(parcel, Bundle.CREATOR);
                ParcelReader.enforceNoDataAvail(parcel);
                onCancelDownloads(bundle);
                return true;
            }
            // Unknown codes read nothing and report the call as not handled.
            default:
                return false;
        }
    }

}
