// Stand-in for Play Asset Delivery (com.google.android.play:asset-delivery, not served by the
// registries this build uses): only the members the app calls. Play stores a delivered pack's
// files under the app's files folder; this stand-in reports a pack as installed when
// <files>/assetpacks/<pack name>/assets exists, and as not installed (null) otherwise. Without
// the Play Store nothing downloads packs, so they are only there when put there.
package com.google.android.play.core.assetpacks;

import android.content.Context;

import java.io.File;

public final class AssetPackManagerFactory {
    private static AssetPackManager instance;

    private AssetPackManagerFactory() {
    }

    public static synchronized AssetPackManager getInstance(Context context) {
        if (instance == null) {
            instance = new AssetPackManager(new File(context.getApplicationContext().getFilesDir(), "assetpacks"));
        }
        return instance;
    }
}
