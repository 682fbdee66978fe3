// Stand-in for Play Asset Delivery (com.google.android.play:asset-delivery, not served by the
// registries this build uses): only the members the app calls. Play stores a delivered pack's
// files under the app's files folder; this stand-in reports a pack as installed when
// <files>/assetpacks/<pack name>/assets exists, and as not installed (null) otherwise. Without
// the Play Store, a fetch delivers a pack from the pack source folder (stubs/assetpacks).
package com.google.android.play.core.assetpacks;

import android.content.Context;

import java.io.File;

public final class AssetPackManagerFactory {
    private static AssetPackManager instance;

    private AssetPackManagerFactory() {
    }

    /** One manager per packs folder: a new one when the app's files folder is another. */
    public static synchronized AssetPackManager getInstance(Context context) {
        File root = new File(context.getApplicationContext().getFilesDir(), "assetpacks");
        if (instance == null || !instance.root.equals(root)) {
            instance = new AssetPackManager(root);
        }
        return instance;
    }
}
