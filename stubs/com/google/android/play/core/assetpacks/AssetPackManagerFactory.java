// Stand-in for Play Asset Delivery (com.google.android.play:asset-delivery, not served by the
// registries this build uses): only the members the app calls. Play stores a delivered pack's
// files under the app's files folder; this stand-in reports a pack as installed when
// <files>/assetpacks/<pack name>/assets exists, and as not installed (null) otherwise. Without
// the Play Store nothing downloads packs, so they are only there when put there.
package com.google.android.play.core.assetpacks;

import android.content.Context;

import java.io.File;

public final class AssetPackManagerFactory {

    private AssetPackManagerFactory() {
    }

    public static AssetPackManager getInstance(Context context) {
        final File root = new File(context.getFilesDir(), "assetpacks");
        return new AssetPackManager() {
            @Override
            public AssetPackLocation getPackLocation(String packName) {
                if (packName == null || packName.isEmpty()) {
                    return null;
                }
                final File assets = new File(new File(root, packName), "assets");
                if (!assets.isDirectory()) {
                    return null;
                }
                return new AssetPackLocation() {
                    @Override
                    public String assetsPath() {
                        return assets.getAbsolutePath();
                    }
                };
            }
        };
    }
}
