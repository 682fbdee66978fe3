/*
 * Holds one JSON object and hands refresh, update and merge work to tasks posted through the
 * callback given at construction, each task receiving this store along with the call's arguments.
 */
package app.core;

import androidx.annotation.VisibleForTesting;

import java.util.HashSet;

import org.json.JSONObject;

public final class DeferredJsonStore implements DataLoadTask.DataSource {
    private JSONObject data;
    private final AdCallback executor;

    public DeferredJsonStore(AdCallback callback) {
        this.executor = callback;
    }

    public final void scheduleRefresh() {
        this.executor.post(new AsyncCallbackTask(this));
    }

    @VisibleForTesting
    public final void setJson(JSONObject json) {
        this.data = json;
    }

    public final void scheduleUpdate(JSONObject json, HashSet<String> keys, long value) {
        // The task constructor takes the keys before the JSON, the reverse of this method's
        // parameter order.
        this.executor.post(new JsonRequestTask(this, keys, json, value));
    }

    @VisibleForTesting
    public final JSONObject getJson() {
        return this.data;
    }

    public final void scheduleMerge(JSONObject json, HashSet<String> keys, long value) {
        this.executor.post(new ClientEventTask(this, keys, json, value));
    }
}
