/*
 * Static one-line wrappers around platform calls for transition visibility, async trace sections,
 * notification contextual actions and executor-based service binding. Each passes its arguments
 * through, some in a different order.
 */
package app.core;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Trace;
import android.view.View;

import java.util.concurrent.Executor;

public final class PlatformCompat2 {
    public static void setTransitionVisibility(int visibility, View view) {
        view.setTransitionVisibility(visibility);
    }

    public static void endAsyncSection(int cookie, String name) {
        Trace.endAsyncSection(name, cookie);
    }

    public static void setAllowSystemGeneratedContextualActions(Notification.Builder builder, boolean allowed) {
        builder.setAllowSystemGeneratedContextualActions(allowed);
    }

    /**
     * Returns what Context.bindService returns, which reports whether the bind request was
     * accepted. Connection callbacks run on the given executor.
     */
    public static boolean bindServiceCompat(Context context, Intent intent, ServiceConnection conn, int flags, Executor executor) {
        return context.bindService(intent, flags, executor, conn);
    }
}
