// Stand-in for Play Asset Delivery's AssetPackManager: only the members the app calls.
package com.google.android.play.core.assetpacks;

public interface AssetPackManager {
    /** Where an installed pack's files are, or null when the pack is not installed. */
    AssetPackLocation getPackLocation(String packName);
}
