/*
 * Runs SDK setup once per instance, guarded by a boolean flag that isInitialized exposes.
 */
package app.core;

import android.app.Application;
import android.content.Context;

/**
 * Initializes the SDK services once. Subsequent calls are ignored once initialization has been
 * performed.
 */
public final class SdkInitializer {

    private boolean initialized;

    final void initialize(final Context context) {
        ArgumentChecks.checkNotNull(context, "Application Context cannot be null");

        if (!initialized) {
            // Set before the setup steps, so even if a later step throws, the flag stays true and
            // later calls skip the whole block.
            initialized = true;
            VolumeSink.getInstance().init(context);
            ForegroundTracker foregroundTracker = ForegroundTracker.getInstance();
            // Lifecycle callbacks are registered only for an Application context; any other
            // context still gets every other step.
            if (context instanceof Application) {
                ((Application) context).registerActivityLifecycleCallbacks(foregroundTracker);
            }
            SdkComponents.initialize(context);
            AppContextHolder.getInstance().setContext(context);
        }
    }

    final boolean isInitialized() {
        return initialized;
    }
}
