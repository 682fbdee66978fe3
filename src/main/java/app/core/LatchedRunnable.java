/*
 * Runs a task on its own thread and counts the shared latch down once when the task ends. A thread
 * waiting on that latch can then proceed.
 */
package app.core;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LatchedRunnable implements Runnable {
    private CountDownLatch latch;
    private Runnable task;
    private AtomicBoolean started;
    private Thread thread;

    public LatchedRunnable(Runnable task, CountDownLatch latch) {
        this.latch = latch;
        this.task = task;
        started = new AtomicBoolean(false);
        thread = new Thread(this);
    }

    public void start() {
        // Only the first caller sees false, even among concurrent callers. Starting the same
        // Thread twice would throw IllegalThreadStateException.
        if (!started.getAndSet(true)) {
            thread.start();
        }
    }

    @Override
    public void run() {
        try {
            task.run();
        } finally {
            // Runs even if the task throws, so waiters on the latch are released.
            latch.countDown();
        }
    }
}
