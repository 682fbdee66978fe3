/*
 * Keeps the gated feature off: isEnabled returns false for any source.
 */
package app.core;

public final class FeatureGate {
   public static boolean isEnabled(com.yandex.mobile.ads.impl.rp0 source) {
      return false;
   }
}
