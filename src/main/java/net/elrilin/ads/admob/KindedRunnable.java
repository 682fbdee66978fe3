/*
 * Runs resetLoadTime on an interstitial chosen by kind: kind 0 expects an InterstitialAdCallback
 * and uses its ad, and any other kind expects the AdMobInterstitialAd itself. A mismatched target
 * throws ClassCastException.
 */
package net.elrilin.ads.admob;

public final class KindedRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public KindedRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: ((InterstitialAdCallback) target).ad.resetLoadTime(); break;
            default: ((AdMobInterstitialAd) target).resetLoadTime(); break;
        }
    }
}
