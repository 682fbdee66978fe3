/*
 * Offers an int setter and a float setter whose empty bodies make each call a no-op.
 */
package app.core;

public final class BannerSetter {
    public static void setIntValue(com.yandex.mobile.ads.impl.ib target, int value) {
    }

    public static void setFloatValue(com.yandex.mobile.ads.impl.ib target, float value) {
    }
}
