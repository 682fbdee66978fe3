/*
 * Reloads the interstitial of the callback's ad through resetLoadTime. InterstitialAdCallback
 * queues it after a failed bid.
 */
package net.elrilin.ads.admob;

public final class ReloadInterstitialRunnable implements Runnable {
    public final InterstitialAdCallback callback;

    public ReloadInterstitialRunnable(InterstitialAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.ad.resetLoadTime();
    }
}
