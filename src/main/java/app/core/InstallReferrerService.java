/*
 * Binder interface for fetching an install-referrer Bundle: asInterface turns an IBinder into
 * either the in-process implementation or a proxy that marshals the call across processes. The
 * nested PurchaseListener is a separate callback pair for loaded purchases or an error.
 */
package app.core;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.ArrayList;

public interface InstallReferrerService extends IInterface {

    abstract class InstallReferrerStub extends BinderStub implements InstallReferrerService {
        public static InstallReferrerService asInterface(IBinder binder) {
            // A null binder yields null rather than a proxy.
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            // A local object registered under the same descriptor is used directly, which skips
            // parceling.
            if (queryLocalInterface instanceof InstallReferrerService) {
                return (InstallReferrerService) queryLocalInterface;
            }
            return new InstallReferrerProxy(binder);
        }

        public static final class InstallReferrerProxy extends RemoteServiceProxy implements InstallReferrerService {
            InstallReferrerProxy(IBinder binder) {
                super(binder);
            }

            @Override
            public final Bundle getInstallReferrer(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
                int i = DefaultValues.DEFAULT_VALUE;
                // Writes 1 to mark a non-null Bundle; bundle must not be null, or writeToParcel
                // throws NullPointerException.
                data.writeInt(1);
                bundle.writeToParcel(data, 0);
                Parcel reply = transactForReply(data);
                // The reply's leading int is a presence flag: 0 means null, and anything else
                // means a Bundle follows.
                Bundle bundle2 = (Bundle) (reply.readInt() == 0 ? null : (Parcelable) Bundle.CREATOR.createFromParcel(reply));
                reply.recycle();
                return bundle2;
            }
        }
    }

    interface PurchaseListener {

        void onPurchasesLoaded(ArrayList purchases);

        void onError();
    }

    Bundle getInstallReferrer(Bundle bundle) throws RemoteException;
}
