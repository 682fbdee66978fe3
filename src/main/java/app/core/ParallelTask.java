/*
 * Holds the arguments for AppServices.processItems so an Uploader can run it later as an Action;
 * execute passes the stored fields through unchanged and always returns null.
 */
package app.core;

public final class ParallelTask implements Uploader.Action {
    public final AppServices services;
    public final Iterable items;
    public final TransportContext transportContext;
    public final long time;

    public ParallelTask(AppServices services, Iterable items, TransportContext transportContext, long time) {
        super();
        this.services = services;
        this.items = items;
        this.transportContext = transportContext;
        this.time = time;
    }

    public final Object execute() {
        AppServices.processItems(this.services, this.items, this.transportContext, this.time);
        return null;
    }
}
