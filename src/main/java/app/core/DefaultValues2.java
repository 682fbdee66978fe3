/*
 * Returns fixed defaults: isEnabled always gives true and getDefaultSize always gives zero pixels,
 * whatever its argument.
 */
package app.core;

import androidx.annotation.Px;

public final class DefaultValues2 {
    public static boolean isEnabled() {
        return true;
    }

    public static @Px
    int getDefaultSize(com.yandex.mobile.ads.impl.z40 value) {
        return 0;
    }
}
