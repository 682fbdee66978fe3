/*
 * Static handlers for decoder, format, dropped-frame and video events whose bodies are empty, so
 * every argument is discarded and nothing reaches the listener.
 */
package app.core;

import com.yandex.mobile.ads.exo.Format;

public final class AudioEventStubs {

    /**
     * Both time values and the decoder name are ignored; adding work here would be the first
     * behavior any of these handlers has.
     */
    public static void onDecoderInitializing(com.yandex.mobile.ads.impl.kb listener, String decoderName, long timestampMs, long durationMs) {
    }

    public static void onDecoderInitialized(com.yandex.mobile.ads.impl.kb listener, com.yandex.mobile.ads.impl.nm counters) {
    }

    public static void onDecoderDisabled(com.yandex.mobile.ads.impl.kb listener, com.yandex.mobile.ads.impl.nm counters) {
    }

    public static void onInputFormatChanged(com.yandex.mobile.ads.impl.kb listener, Format format) {
    }

    public static void onDroppedFrames(com.yandex.mobile.ads.impl.kb listener, int count, long elapsedMs, long timestampMs) {
    }

    public static void onVideoEnabled(com.yandex.mobile.ads.impl.kb listener, int count) {
    }
}
