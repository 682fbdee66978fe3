/*
 * DRM support check that answers false for any argument.
 */
package app.core;

public final class DrmSupport<T extends com.yandex.mobile.ads.impl.i90> {
  public static boolean isSupported(com.yandex.mobile.ads.exo.drm.c drm) {
    return false;
  }
}
