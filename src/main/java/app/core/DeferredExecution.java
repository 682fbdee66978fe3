/*
 * Holds an AppServices owner, a DeliveryContext and a timeout in milliseconds as a
 * SyncHandler.Action, so that a later execute() passes all three to AppServices.runDeferred.
 */
package app.core;

public final class DeferredExecution implements SyncHandler.Action {

   public final AppServices owner;
   public final DeliveryContext request;
   public final long timeoutMillis;

   public DeferredExecution(AppServices appServices, DeliveryContext deliveryContext, long millis) {
      this.owner = appServices;
      this.request = deliveryContext;
      this.timeoutMillis = millis;
   }

   @Override
   public final Object execute() {
      AppServices.runDeferred(owner, request, timeoutMillis);
      // The action produces no value; its only effect is whatever runDeferred does.
      return null;
   }
}
