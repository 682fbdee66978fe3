/*
 * Relays bound-service events to a ServiceOwner. Each callback logs the component name through the
 * owner's logger and posts a task to the owner's Handler: an AssetPackTask holding the binder on
 * connect, and a CleanupTask on disconnect.
 */
package app.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class ServiceConnectionImpl implements ServiceConnection
{
    final ServiceOwner owner;
    
    ServiceConnectionImpl(final ServiceOwner owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onServiceConnected(final ComponentName componentName, final IBinder binder) {
        ServiceOwner.getLogger(this.owner).d("ServiceConnectionImpl.onServiceConnected(%s)", componentName);
        // Posting moves the work onto the handler's thread instead of running it inside the
        // connection callback.
        this.owner.getHandler().post(new AssetPackTask(this, binder));
    }
    
    @Override
    public final void onServiceDisconnected(final ComponentName componentName) {
        ServiceOwner.getLogger(this.owner).d("ServiceConnectionImpl.onServiceDisconnected(%s)", componentName);
        this.owner.getHandler().post(new CleanupTask(this));
    }
}
