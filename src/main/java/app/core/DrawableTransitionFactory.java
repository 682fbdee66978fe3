/*
 * Chooses the transition for a loaded drawable by where it came from: none for memory-cache hits,
 * otherwise one shared cross-fade of the configured duration.
 */
package app.core;

import android.graphics.drawable.Drawable;

public final class DrawableTransitionFactory implements TransitionProvider<Drawable> {
    private CrossFadeTransition crossFadeTransition;
    private final int durationMs;

    protected DrawableTransitionFactory(int durationMs) {
        this.durationMs = durationMs;
    }

    @Override
    public final TransitionFactory build(DataSourceTag dataSourceTag) {
        // Memory-cache results skip animation and get the shared NoTransition instance.
        if (dataSourceTag == DataSourceTag.MEMORY_CACHE) {
            return NoTransition.INSTANCE;
        }
        // The cross-fade is created on the first request from any other source and reused after
        // that.
        if (crossFadeTransition == null) {
            crossFadeTransition = new CrossFadeTransition(durationMs, false);
        }
        return crossFadeTransition;
    }

    public static final class Factory {
        public final DrawableTransitionFactory create() {
            // The default duration is 300 ms.
            return new DrawableTransitionFactory(300);
        }
    }
}
