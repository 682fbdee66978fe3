/*
 * Base for Binder proxies that send a prepared Parcel as transaction code 1 and hand back the
 * reply Parcel.
 */
package app.core;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteServiceProxy implements IInterface {
  private final IBinder binder;

  protected RemoteServiceProxy(IBinder binder) {
    this.binder = binder;
  }

  @Override
  public final IBinder asBinder() {
    return binder;
  }

  /**
   * Takes ownership of parcel and recycles it on every path. On success the caller owns the
   * returned reply and must recycle it; on a RuntimeException the reply is recycled here before
   * the exception is rethrown.
   */
  protected final Parcel transactForReply(Parcel parcel) throws RemoteException {
    Parcel reply = Parcel.obtain();

    try {
      binder.transact(1, parcel, reply, 0);
      reply.readException();
    } catch (RuntimeException e) {
      reply.recycle();
      throw e;
    } finally {
      parcel.recycle();
    }

    return reply;
  }
}
