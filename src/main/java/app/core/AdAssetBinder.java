/*
 * Two static methods take an ad asset with a float value, primitive or boxed, and have empty
 * bodies, so calls change nothing.
 */
package app.core;

import com.yandex.mobile.ads.impl.bj1;

public final class AdAssetBinder {
    public static void setFloatAsset(bj1.b asset, float value) {
    }

    public static void setFloatObjectAsset(bj1.b asset, Float value) {
    }
}
