/*
 * Recycles resources without entering recycle twice at once. A direct call recycles immediately,
 * but a call made while another recycle is in progress, or one asked to defer, is posted to the
 * main looper. There RecycleCallback performs the recycle.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MainThreadRecycler {
    private boolean dispatching;
    private final Handler handler = new Handler(Looper.getMainLooper(), new RecycleCallback());

    private static final class RecycleCallback implements Handler.Callback {
        @Override
        public final boolean handleMessage(Message message) {
            // Only message code 1, which recycleSafely sends, is handled; any other message
            // returns false to the Handler.
            if (message.what != 1) {
                return false;
            }
            ((Resource2) message.obj).recycle();
            return true;
        }
    }

    /**
     * Synchronized; a recycle that calls back in here on the same thread finds dispatching true
     * and is deferred.
     */
    final synchronized void recycleSafely(Resource2<?> resource, boolean deferred) {
        // recycle on a later main-thread pass while already recycling or when asked to defer
        if (this.dispatching || deferred) {
            this.handler.obtainMessage(1, resource).sendToTarget();
        } else {
            this.dispatching = true;
            resource.recycle();
            this.dispatching = false;
        }
    }
}
