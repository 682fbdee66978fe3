/*
 * A Runnable that runs one of three jobs, chosen by the id fixed at construction. Id 0 runs
 * startup work. Id 1 loads a list of strings, trying a primary source and then a fallback, and
 * passes the list to StringListHandler. Any other id runs the scheduled work.
 */
package app.core;

import android.content.Context;

import java.util.ArrayList;

public final class BackgroundTask implements Runnable {
    public final int taskId;

    public BackgroundTask(int id) {
        this.taskId = id;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                StartupWork.perform();
                return;
            case 1:
                Context context = ApplicationState.getContext();
                StringListLoader loader = StringListLoader.INSTANCE;
                // Both loaders read the same source from StringListHandler.getSource(); only the
                // loading method differs.
                ArrayList<String> list = StringListLoader.loadPrimary(context, StringListHandler.getSource());
                // Fall back to the secondary source when the primary one yields nothing.
                if (list.isEmpty()) {
                    list = StringListLoader.loadFallback(context, StringListHandler.getSource());
                }
                // The list is handed on even when both sources came back empty.
                StringListHandler.handle(StringListHandler.INSTANCE, context, list, false);
                return;
            // Catches every id other than 0 and 1, negatives included.
            default:
                ScheduledWork.perform();
                return;
        }
    }
}
