/*
 * Static consume method takes one value and has an empty body, so calls do nothing.
 */
package app.core;

public final class AdFlagUtils {
    public static void consume(com.yandex.mobile.ads.impl.sd.f value) {}
}
