// Stand-in for Play Asset Delivery (com.google.android.play:asset-delivery, not served by the
// registries this build uses): only the members the app calls.
package com.google.android.play.core.assetpacks;

/** Values of AssetPackState.errorCode(). */
public final class AssetPackErrorCode {
    public static final int NO_ERROR = 0;
    public static final int PACK_UNAVAILABLE = -2;
    public static final int API_NOT_AVAILABLE = -5;

    private AssetPackErrorCode() {
    }
}
