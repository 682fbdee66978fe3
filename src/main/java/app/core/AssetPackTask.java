/*
 * Runs once the asset module service connects. It turns the raw binder into an
 * IAssetModuleService, stores that on the owning AssetServiceClient and marks the client connected
 * and no longer connecting. It then runs every queued task, so pending work waits in the client's
 * list until this runs.
 */
package app.core;

import android.os.IBinder;
import android.os.IInterface;

import java.util.ArrayList;

/**
 * Binds the connected asset module service and runs the pending tasks.
 */
final class AssetPackTask extends TaskRunnable {

  final IBinder binder;

  AssetPackTask(ServiceConnectionImpl owner, IBinder binder) {
    super();
    this.owner = owner;
    this.binder = binder;
  }

  final ServiceConnectionImpl owner;

  @Override
  public final void execute() {
    AssetServiceClient client = owner.owner;
    IBinder binder = this.binder;
    IAssetModuleService service;
    if (binder == null) {
      service = null;
    } else {
      // Uses the in-process implementation when the binder offers one, and otherwise wraps the
      // binder in a proxy; a null binder stores a null service.
      IInterface localInterface = binder.queryLocalInterface("com.google.android.play.core.assetpacks.protocol.IAssetModuleService");
      service = localInterface instanceof IAssetModuleService
          ? (IAssetModuleService) localInterface
          : new AssetModuleServiceProxy(binder);
    }
    AssetServiceClient.setService(client, service);
    AssetServiceClient.onConnected(owner.owner);
    AssetServiceClient.clearConnecting(owner.owner);
    for (Runnable it : (ArrayList<Runnable>) AssetServiceClient.getPendingTasks(owner.owner)) {
      it.run();
    }
    // Cleared after the loop rather than inside it, because removing from an ArrayList during a
    // for-each throws ConcurrentModificationException.
    AssetServiceClient.getPendingTasks(owner.owner).clear();
  }
}
