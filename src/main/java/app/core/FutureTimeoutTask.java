/*
 * Meant to run after a delay: if the future is still running, it cancels it with interrupt, passes
 * a tag and message to zzb.zzo, and runs the optional fallback.
 */
package app.core;

import com.google.android.gms.internal.play_billing.zzb;

import java.util.concurrent.Future;

public final class FutureTimeoutTask implements Runnable {
    public final Future future;
    public final Runnable fallback;

    public FutureTimeoutTask(Future future, Runnable fallback) {
        this.future = future;
        this.fallback = fallback;
    }

    @Override
    public final void run() {
        Future future = this.future;
        Runnable fallback = this.fallback;
        // A finished or already cancelled future is left alone, and the fallback is skipped.
        if (future.isDone() || future.isCancelled()) {
            return;
        }
        // Passing true lets a thread already running the task be interrupted.
        future.cancel(true);
        zzb.zzo("BillingClient", "Async task is taking too long, cancel it!");
        // The fallback may be null, in which case only the cancel happens.
        if (fallback != null) {
            fallback.run();
        }
    }
}
