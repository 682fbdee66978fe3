// Stand-in for Play Asset Delivery (com.google.android.play:asset-delivery), which no Maven registry serves.
package com.google.android.play.core.assetpacks;

/** Where an installed asset pack lives on the device. */
public final class AssetPackLocation {
    private final String path;
    private final String assetsPath;

    AssetPackLocation(String path, String assetsPath) {
        this.path = path;
        this.assetsPath = assetsPath;
    }

    public String path() {
        return path;
    }

    public String assetsPath() {
        return assetsPath;
    }
}
