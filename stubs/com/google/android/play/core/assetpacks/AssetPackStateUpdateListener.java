// Stand-in for Play Asset Delivery (com.google.android.play:asset-delivery, not served by the
// registries this build uses): only the members the app calls.
package com.google.android.play.core.assetpacks;

/** Hears the state changes of requested asset packs. */
public interface AssetPackStateUpdateListener {
    void onStateUpdate(AssetPackState state);
}
