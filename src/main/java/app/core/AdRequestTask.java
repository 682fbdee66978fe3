/*
 * Runnable that holds a DTBAdRequest and a kind code, and when run passes the request to
 * DTBAdRequest.c.
 */
package app.core;

import com.amazon.device.ads.DTBAdRequest;

public final class AdRequestTask implements Runnable {
    public final int kind;
    public final DTBAdRequest request;

    public AdRequestTask(DTBAdRequest request, int kind) {
        this.kind = kind;
        this.request = request;
    }

    @Override
    public final void run() {
        // The switch has only a default branch, so every kind value, known or not, takes it.
        switch (this.kind) {
            default:
                DTBAdRequest.c(this.request);
                return;
        }
    }
}
