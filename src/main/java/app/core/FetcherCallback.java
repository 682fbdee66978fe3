/*
 * Relays a fetch outcome to the coordinator that issued the request. The outcome is forwarded only
 * while the coordinator still reports that request as current.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

final class FetcherCallback implements DataFetcher.DataCallback<Object> {
    final RequestCoordinator owner;
    final ModelLoader.LoadData request;

    FetcherCallback(RequestCoordinator coordinator, ModelLoader.LoadData loadData) {
        this.owner = coordinator;
        this.request = loadData;
    }

    @Override
    public final void onLoadFailed(@NonNull Exception e) {
        // Both callbacks apply the same isCurrent check, so the coordinator never hears a failure
        // or result from a request it no longer reports as current.
        if (this.owner.isCurrent(request)) {
            this.owner.notifyFailed(request, e);
        }

    }

    @Override
    public final void onDataReady(@Nullable Object data) {
        if (this.owner.isCurrent(request)) {
            this.owner.notifySuccess(request, data);
        }

    }
}
