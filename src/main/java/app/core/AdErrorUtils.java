/*
 * Static helpers that either drop a given ad error or throw it unchanged.
 */
package app.core;

import com.yandex.mobile.ads.impl.g61;

public final class AdErrorUtils {
    public static void ignoreAdError(g61 error) {}

    public static void throwAdError(g61 error) {
        // Compiles without a throws clause, so g61 is unchecked; a null argument raises
        // NullPointerException instead.
        throw error;
    }
}
