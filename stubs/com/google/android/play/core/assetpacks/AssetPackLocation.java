// Stand-in for Play Asset Delivery's AssetPackLocation: only the members the app calls.
package com.google.android.play.core.assetpacks;

public abstract class AssetPackLocation {
    /** The folder holding the pack's assets. */
    public abstract String assetsPath();
}
