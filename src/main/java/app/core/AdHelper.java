/*
 * Static helpers that take an ad cache object. setAdState hands the cache a value read from the
 * placement plus the loading flag, getEmptyConfig returns a shared constant, and the message and
 * event methods do nothing.
 */
package app.core;

import androidx.annotation.NonNull;

public final class AdHelper {
    public static void setAdState(@NonNull com.yandex.mobile.ads.impl.e50 nativeBulkAdCache, com.yandex.mobile.ads.impl.q20 placement, boolean loading) {
        nativeBulkAdCache.a(placement.d(), loading);
    }
    public static void reportMessage(@NonNull com.yandex.mobile.ads.impl.e50 nativeBulkAdCache, String type) {
    }
    @NonNull public static com.yandex.mobile.ads.impl.ja0 getEmptyConfig(com.yandex.mobile.ads.impl.e50 nativeBulkAdCache) {
        return com.yandex.mobile.ads.impl.ja0.a;
    }
    public static void logEvent(@NonNull com.yandex.mobile.ads.impl.e50 nativeBulkAdCache, String type) {
    }
}
