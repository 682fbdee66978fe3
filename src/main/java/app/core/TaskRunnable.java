/*
 * Runnable that calls a subclass's execute step and, if it throws an Exception, fails the optional
 * task completion source with it. With no source, the exception is dropped. trySetException leaves
 * a source that has already completed unchanged instead of throwing.
 */
package app.core;

import androidx.annotation.Nullable;

import com.google.android.gms.tasks.TaskCompletionSource;

public abstract class TaskRunnable implements Runnable {
    @Nullable
    private final TaskCompletionSource taskSource;

    protected abstract void execute();

    /**
     * Package-private constructor for work that has no task to report to.
     */
    TaskRunnable() {
        this.taskSource = null;
    }

    public TaskRunnable(@Nullable TaskCompletionSource taskCompletionSource) {
        this.taskSource = taskCompletionSource;
    }

    @Nullable
    final TaskCompletionSource getTaskSource() {
        return this.taskSource;
    }

    @Override
    public final void run() {
        try {
            execute();
        } catch (Exception e) {
            fail(e);
        }
    }

    public final void fail(Exception exception) {
        TaskCompletionSource taskSource = this.taskSource;
        if (taskSource != null) {
            taskSource.trySetException(exception);
        }
    }
}
