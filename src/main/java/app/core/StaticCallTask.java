/*
 * Defers a call to AppServices.handle with the owner, request and mode captured at construction;
 * execute makes that call and always returns null, so the action yields no result.
 */
package app.core;

public final class StaticCallTask implements SyncHandler.Action {
    public final AppServices owner;
    public final km0 request;
    public final int mode;

    public StaticCallTask(AppServices appServices, km0 request, int mode) {
        this.owner = appServices;
        this.request = request;
        this.mode = mode;
    }

    @Override // app.core.SyncHandler.Action
    public final Object execute() {
        AppServices.handle(this.owner, this.request, this.mode);
        return null;
    }
}
