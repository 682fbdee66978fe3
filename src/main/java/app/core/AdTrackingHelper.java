/*
 * Exposes three static event-tracking entry points whose bodies are empty, so every call records
 * nothing and returns at once whatever arguments it gets.
 */
package app.core;

import com.yandex.mobile.ads.impl.ix1;

public final class AdTrackingHelper {

    // No-op.
    public static void trackEvent(final ix1 trackingEventType) {
    }

    // No-op.
    public static void trackEventWithIndex(final ix1 trackingEventType,
                                           final int priority, final int weight) {
    }

    // No-op.
    public static void trackEventWithDuration(final ix1 trackingEventType, int priority, int weight,
                                              int limit, float staleTime) {
    }
}
