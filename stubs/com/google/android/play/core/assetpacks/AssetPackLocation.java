// Stand-in for Play Asset Delivery (com.google.android.play:asset-delivery, not served by the
// registries this build uses): only the members the app calls.
package com.google.android.play.core.assetpacks;

/** Where an installed asset pack lives on the device. */
public final class AssetPackLocation {
    private final String path;
    private final String assetsPath;

    AssetPackLocation(String path, String assetsPath) {
        this.path = path;
        this.assetsPath = assetsPath;
    }

    /** The pack's folder. */
    public String path() {
        return path;
    }

    /** The folder holding the pack's assets. */
    public String assetsPath() {
        return assetsPath;
    }
}
