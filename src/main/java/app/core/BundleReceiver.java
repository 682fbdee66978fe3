/*
 * Defines a Binder interface with one call that sends a Bundle and gets back an int, along with
 * the stub's static helper that turns an IBinder into that interface. asInterface returns the
 * in-process implementation when the binder holds one under the descriptor string. Otherwise it
 * wraps the binder in a proxy that marshals each call into a Parcel transaction with code 1 and
 * reads the int from the reply.
 */
package app.core;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BundleReceiver extends IInterface {


    //inner
    abstract class ReceiverStub extends Binder implements BundleReceiver {
        public static final int defaultFlag = 0;

        public static BundleReceiver asInterface(IBinder iBinder) {
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.facebook.ppml.receiver.IReceiverService");
            // A local object that is not a BundleReceiver also falls through to the proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof BundleReceiver)) ? new ReceiverProxy(iBinder) : (BundleReceiver) queryLocalInterface;
        }

        //proxy
        private static final class ReceiverProxy implements BundleReceiver {
            private IBinder remote;

            ReceiverProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final int receiveBundle(Bundle bundle) throws RemoteException {
                // Both parcels come from the pool and are recycled in the finally block, even when
                // transact or readException throws.
                Parcel data = Parcel.obtain(), reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.facebook.ppml.receiver.IReceiverService");
                    // The 1 before the bundle marks a non-null Bundle for the receiving side;
                    // bundle itself must not be null, since writeToParcel is called on it
                    // directly.
                    data.writeInt(1);
                    bundle.writeToParcel(data, 0);
                    if (!this.remote.transact(1, data, reply, 0)) {
                        int flag = ReceiverStub.defaultFlag;
                    }
                    // readException rethrows any exception the remote side wrote, so the int is
                    // read only after a clean reply.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    int receiveBundle(Bundle bundle) throws RemoteException;
}
