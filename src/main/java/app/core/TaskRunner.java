/*
 * Runs every task in submission order on one background thread. pending remembers only the latest
 * task, so cancel reaches only the task submitted last.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs a ResultCallable off the main thread: onPreExecute() first, on the calling thread, then
 * call() on this runner's single background thread, then onPostExecute() on the main thread.
 * cancel() stops the task still queued or running; a cancelled task does not get its
 * onPostExecute().
 */
public final class TaskRunner {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Future<?> pending;

    public void execute(final ResultCallable<?> task) {
        task.onPreExecute();
        pending = executor.submit(() -> {
            try {
                task.call();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Interruption from cancel(true), or an InterruptedException from call that is
            // restored above, skips onPostExecute; any other exception is printed and
            // onPostExecute still runs.
            if (!Thread.currentThread().isInterrupted()) {
                mainHandler.post(task::onPostExecute);
            }
        });
    }

    public void executeAsync(ResultCallable<?> task) {
        execute(task);
    }

    public void cancel() {
        if (pending != null) {
            pending.cancel(true);
            pending = null;
        }
    }

    public void shutdown() {
        cancel();
        // shutdownNow interrupts the running task and stops the executor from taking more work, so
        // execute after shutdown throws RejectedExecutionException.
        executor.shutdownNow();
    }
}
