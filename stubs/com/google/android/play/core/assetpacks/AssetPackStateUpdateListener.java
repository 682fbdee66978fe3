// Stand-in for Play Asset Delivery (com.google.android.play:asset-delivery), which no Maven registry serves.
package com.google.android.play.core.assetpacks;

/** Hears the state changes of requested asset packs. */
public interface AssetPackStateUpdateListener {
    void onStateUpdate(AssetPackState state);
}
