/*
 * Forwards each command to the wrapped executor service inside a LoggingRunnable. Any Exception
 * the command throws is logged instead of reaching the executing thread. Ordering and threading
 * are whatever the delegate provides.
 */
package app.core;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

final class SerialExecutor implements Executor {
    private final Executor delegate;

    SerialExecutor(ExecutorService executorService) {
        this.delegate = executorService;
    }

    @Override
    public final void execute(Runnable command) {
        this.delegate.execute(new SerialExecutor.LoggingRunnable(command));
    }

    static final class LoggingRunnable implements Runnable {
        private final Runnable runnable;

        LoggingRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public final void run() {
            // Only Exception is caught, so an Error still propagates from run.
            try {
                this.runnable.run();
            } catch (Exception e) {
                Logger2.error("Executor", "Background execution failure.", e);
            }

        }
    }
}
