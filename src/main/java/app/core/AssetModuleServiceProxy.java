/*
 * Turns each asset-module request into a Binder transaction on the wrapped IBinder. Every method
 * gets a fresh Parcel from obtainData and writes the package name, then its Bundle or list
 * arguments, then the callback as a strong binder. It then hands the parcel to transact with its
 * own method code. The receiving side reads the parcel in the same order, so reordering, adding or
 * dropping a write changes what the remote method sees. Bundles are written without a null check,
 * so a null Bundle throws NullPointerException before anything is sent.
 */
package app.core;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

public final class AssetModuleServiceProxy extends BaseBinderProxy implements AssetModuleService {
   AssetModuleServiceProxy(IBinder binder) {
      // The descriptor passed to the base names the remote interface these transaction codes
      // belong to.
      super(binder, "com.google.android.play.core.assetpacks.protocol.IAssetModuleService");
   }

   @Override
   public final void sendNavigationEvent(String packageName, Bundle first, Bundle second, AssetModuleServiceCallback callback) throws RemoteException {
      Parcel data = this.obtainData();
      data.writeString(packageName);
      int marker = ParcelHelper.marker;
      // Writing 1 before a Bundle marks it as present, the convention AIDL uses for a non-null
      // parcelable; the same pair repeats before the second Bundle.
      data.writeInt(1);
      first.writeToParcel(data, 0);
      data.writeInt(1);
      second.writeToParcel(data, 0);
      // The cast requires the callback object to also be an IBinder; any other implementation
      // fails with ClassCastException.
      data.writeStrongBinder((IBinder)callback);
      // Code 11 selects the remote method; the eight methods here use eight distinct codes (2, 5,
      // 6, 7, 9, 10, 11, 14).
      this.transact(11, data);
   }

   @Override
   public final void notifySession(String packageName, Bundle first, Bundle second, AssetModuleServiceCallback callback) throws RemoteException {
      Parcel data = this.obtainData();
      data.writeString(packageName);
      int marker = ParcelHelper.marker;
      data.writeInt(1);
      first.writeToParcel(data, 0);
      data.writeInt(1);
      second.writeToParcel(data, 0);
      data.writeStrongBinder((IBinder)callback);
      this.transact(6, data);
   }

   @Override
   public final void notifyCallbackResult(String packageName, Bundle first, Bundle second, AssetModuleServiceCallback callback) throws RemoteException {
      Parcel data = this.obtainData();
      data.writeString(packageName);
      int marker = ParcelHelper.marker;
      data.writeInt(1);
      first.writeToParcel(data, 0);
      data.writeInt(1);
      second.writeToParcel(data, 0);
      data.writeStrongBinder((IBinder)callback);
      this.transact(9, data);
   }

   @Override
   public final void notifyAppState(String packageName, Bundle bundle, AssetModuleServiceCallback callback) throws RemoteException {
      Parcel data = this.obtainData();
      data.writeString(packageName);
      int marker = ParcelHelper.marker;
      data.writeInt(1);
      bundle.writeToParcel(data, 0);
      data.writeStrongBinder((IBinder)callback);
      this.transact(10, data);
   }

   @Override
   public final void requestPostMessage(String packageName, Bundle first, Bundle second, AssetModuleServiceCallback callback) throws RemoteException {
      Parcel data = this.obtainData();
      data.writeString(packageName);
      int marker = ParcelHelper.marker;
      data.writeInt(1);
      first.writeToParcel(data, 0);
      data.writeInt(1);
      second.writeToParcel(data, 0);
      data.writeStrongBinder((IBinder)callback);
      this.transact(7, data);
   }

   @Override
   public final void validateRelationship(String packageName, ArrayList list, Bundle bundle, AssetModuleServiceCallback callback) throws RemoteException {
      Parcel data = this.obtainData();
      data.writeString(packageName);
      // writeTypedList writes the element count and then each element, so the list sits between
      // the package name and the Bundle in the parcel.
      data.writeTypedList(list);
      int marker = ParcelHelper.marker;
      data.writeInt(1);
      bundle.writeToParcel(data, 0);
      data.writeStrongBinder((IBinder)callback);
      this.transact(2, data);
   }

   @Override
   public final void sendCallbackBatch(String packageName, ArrayList list, Bundle bundle, AssetModuleServiceCallback callback) throws RemoteException {
      Parcel data = this.obtainData();
      data.writeString(packageName);
      data.writeTypedList(list);
      int marker = ParcelHelper.marker;
      data.writeInt(1);
      bundle.writeToParcel(data, 0);
      data.writeStrongBinder((IBinder)callback);
      this.transact(14, data);
   }

   @Override
   public final void sendMessageWithoutData(String packageName, Bundle bundle, AssetModuleServiceCallback callback) throws RemoteException {
      Parcel data = this.obtainData();
      data.writeString(packageName);
      int marker = ParcelHelper.marker;
      data.writeInt(1);
      bundle.writeToParcel(data, 0);
      data.writeStrongBinder((IBinder)callback);
      this.transact(5, data);
   }
}
