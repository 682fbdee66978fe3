/*
 * Carries a target and a kind to a queue; run casts the target to FANInterstitialAd, so any other
 * target throws ClassCastException.
 */
package app.core;

import net.elrilin.ads.fan.FANInterstitialAd;

/**
 * A FANInterstitialAd's queued load with its load config (kind 13).
 */
public final class AsyncRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public AsyncRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        FANInterstitialAd.loadWithConfig((FANInterstitialAd) target);
    }
}
