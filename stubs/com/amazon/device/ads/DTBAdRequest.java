// Stand-in for Amazon Publisher Services (com.amazon.device.ads, com.amazon.admob_adapter), an ad
// service that is not rebuilt here: only the members the app calls. No bid is ever won: every bid
// request ends in its onFailure, posted to the main thread, and registration only keeps its settings.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

public final class DTBAdRequest {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DTBAdSize[] sizes = new DTBAdSize[0];
    private Runnable pending;

    /**
     * The sizes are kept but read nowhere, whereas the library sends them with the bid request.
     */
    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    /** The bid is lost: the callback hears onFailure, unless stop() came first. */
    public void loadAd(DTBAdCallback callback) {
        pending = () -> callback.onFailure(new AdError("No bid"));
        handler.post(pending);
    }

    public void stop() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
