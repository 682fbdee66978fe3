/*
 * Every static method here has an empty body, so forwarding a video renderer event through it,
 * with any listener including null and any values, has no effect.
 */
package app.core;

import android.view.Surface;

import androidx.annotation.Nullable;

import com.yandex.mobile.ads.exo.Format;
import com.yandex.mobile.ads.impl.zx1;

public final class VideoRendererEvents {
   public static void onDecoderDisabled(zx1 listener, com.yandex.mobile.ads.impl.nm counters) {
   }

   public static void onDecoderEnabled(zx1 listener, com.yandex.mobile.ads.impl.nm counters) {
   }

   public static void onDecoderInitialized(zx1 listener, String decoderName, long initializedTimestamp, long initializationDuration) {
   }

   public static void onDroppedFrames(zx1 listener, int count, long elapsed) {
   }

   public static void onInputFormatChanged(zx1 listener, Format format) {
   }

   public static void onRenderedFirstFrame(@Nullable zx1 listener, Surface surface) {
   }

   public static void onVideoSizeChanged(zx1 listener, int width, int height, int rotation, float pixelRatio) {
   }
}
