// Stand-in for Play Asset Delivery (com.google.android.play:asset-delivery), which no Maven registry serves.
package com.google.android.play.core.assetpacks;

import android.content.Context;

/**
 * Hands out the asset pack manager. This build has no Play Store delivery service behind it: no
 * pack is ever installed, and every fetch fails with {@link AssetPackErrorCode#PACK_UNAVAILABLE}.
 */
public final class AssetPackManagerFactory {
    private static AssetPackManager instance;

    private AssetPackManagerFactory() {
    }

    public static synchronized AssetPackManager getInstance(Context context) {
        if (instance == null) {
            instance = new AssetPackManager();
        }
        return instance;
    }
}
