/*
 * Reports whether asset-only updates are enabled, backed by a one-entry map that is read and
 * written under the object's monitor.
 */
package app.core;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AssetOnlyUpdatesFlag {

    private final HashMap cache;
    private final AtomicBoolean initialized;

    public AssetOnlyUpdatesFlag() {
        this.cache = new HashMap();
        this.initialized = new AtomicBoolean(false);
    }

    public final boolean isAssetOnlyUpdates() {
        synchronized (this) {
            // While initialized is false, the entry is rewritten to false on every call.
            if (!this.initialized.get()) {
                synchronized (this) {
                    this.cache.put("assetOnlyUpdates", Boolean.valueOf(false));
                }
            }
            Object cachedObj = this.cache.get("assetOnlyUpdates");
            // A missing or non-Boolean entry also yields false.
            if (!(cachedObj instanceof Boolean)) {
                return false;
            }
            return ((Boolean)cachedObj);
        }
    }
}
