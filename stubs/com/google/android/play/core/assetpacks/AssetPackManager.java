// Stand-in for Play Asset Delivery (com.google.android.play:asset-delivery), which no Maven registry serves.
package com.google.android.play.core.assetpacks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Asset packs of the app. None is installed here, and none can be fetched: each requested pack is
 * reported to the listeners as FAILED (PACK_UNAVAILABLE), on the main thread, like the real
 * service's updates.
 */
public final class AssetPackManager {
    private final List<AssetPackStateUpdateListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    AssetPackManager() {
    }

    /** Where an installed pack lives; null, as no pack is installed. */
    public AssetPackLocation getPackLocation(String packName) {
        return null;
    }

    /** The installed packs by name: none. */
    public Map<String, AssetPackLocation> getPackLocations() {
        return Collections.emptyMap();
    }

    public synchronized void registerListener(AssetPackStateUpdateListener listener) {
        listeners.add(listener);
    }

    public synchronized void unregisterListener(AssetPackStateUpdateListener listener) {
        listeners.remove(listener);
    }

    public synchronized void clearListeners() {
        listeners.clear();
    }

    /** Requests the packs; each one is reported as failed, as none is available. */
    public void fetch(List<String> packNames) {
        for (String name : packNames) {
            AssetPackState state = new AssetPackState(name, AssetPackStatus.FAILED,
                    AssetPackErrorCode.PACK_UNAVAILABLE, 0L, 0L);
            mainHandler.post(() -> {
                List<AssetPackStateUpdateListener> current;
                synchronized (this) {
                    current = new ArrayList<>(listeners);
                }
                for (AssetPackStateUpdateListener listener : current) {
                    listener.onStateUpdate(state);
                }
            });
        }
    }

    /** Asks the user to allow a download over mobile data; no download ever waits for it here. */
    public void showCellularDataConfirmation(Activity activity) {
    }
}
