/*
 * Runnable that hands a stored ApiResponse to a TileCallback, or reports failure instead when the
 * wrapped call was canceled.
 */
package app.core;

import java.io.IOException;

public final class CallbackRunner implements Runnable {
    public final CallState call;
    public final TileCallback callback;
    public final ApiResponse response;

    public CallbackRunner(CallState call, TileCallback callback, ApiResponse response) {
        this.call = call;
        this.callback = callback;
        this.response = response;
    }

    @Override
    public final void run() {
        CallState call = this.call;
        TileCallback callback = this.callback;
        ApiResponse response = this.response;
        // Cancellation is checked when run() executes, so a cancel after construction still yields
        // IOException("Canceled") instead of the response.
        if (call.call.delegate.isCanceled()) {
            callback.onFailure(call.call, new IOException("Canceled"));
        } else {
            callback.onResponse(call.call, response);
        }
    }
}
