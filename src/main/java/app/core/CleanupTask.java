/*
 * Task that, when executed, unbinds the owning connection's service, clears its binder, then
 * completes removal, in that order.
 */
package app.core;

final class CleanupTask extends TaskRunnable {
    CleanupTask(ServiceConnectionImpl connection) {
        super();
        parent = connection;
    }

    final ServiceConnectionImpl parent;
    @Override
    public final void execute() {
        ServiceOwner.unbindService(parent.owner);
        ServiceOwner.setBinder(parent.owner, null);
        ServiceOwner.finishRemoval(parent.owner);
    }
}
