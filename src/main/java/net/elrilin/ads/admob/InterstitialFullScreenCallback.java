package net.elrilin.ads.admob;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

final class InterstitialFullScreenCallback extends FullScreenContentCallback {
    final AdMobInterstitialAd owner;

    InterstitialFullScreenCallback(AdMobInterstitialAd owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        // Called when fullscreen content is dismissed.
        // Make sure to set your reference to null so you don't
        // show it a second time.
        AdMobInterstitialAd.setInterstitialAd(owner, null);
        owner.resetLoadTime();
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when fullscreen content failed to show.
        // Make sure to set your reference to null so you don't
        // show it a second time.
        AdMobInterstitialAd.setInterstitialAd(owner, null);
        // After a failed show no reload starts. Only the reference is cleared.
        int adError1 = adError.getCode();
    }

    @Override
    public final void onAdShowedFullScreenContent() {
    }
}
