/*
 * Receives the result of an interstitial DTBAdRequest and queues the AdMob load on the
 * initializer. Both outcomes store the queued task as the ad's pendingLoad, so onDestroy can
 * cancel it. Success turns usingBidding on; failure turns it off.
 */
package net.elrilin.ads.admob;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.amazon.admob_adapter.APSAdMobCustomInterstitialEvent;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdResponse;
import com.google.android.gms.ads.AdRequest;

final class InterstitialAdCallback implements DTBAdCallback {
    final AdMobInterstitialAd ad;

    InterstitialAdCallback(AdMobInterstitialAd ad) {
        this.ad = ad;
    }


    @Override
    public final void onFailure(@NonNull AdError adError) {
        String error = adError.getMessage();
        // Bidding is turned off before the load is queued, so the loaded ad is not handed to
        // APSAdMobCustomInterstitialEvent.
        AdMobInterstitialAd.setUsingBidding(ad, false);
        AdMobInterstitialAd.setPendingLoad(ad, new ReloadInterstitialRunnable(this));
        ad.networkInitialization.runInBackground(AdMobInterstitialAd.getPendingLoad(ad));
    }

    @Override
    public final void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
        try{
            Bundle bundle = dtbAdResponse.getRenderingBundle();
            final AdRequest adRequest = new AdRequest.Builder()
                    .addCustomEventExtrasBundle(APSAdMobCustomInterstitialEvent.class, bundle).build();

            // Set before queueing, so onAdLoaded in resetLoadTime sees it when the ad arrives.
            AdMobInterstitialAd.setUsingBidding(ad, true);
            AdMobInterstitialAd.setPendingLoad(ad, new KindedRunnable(this, 0));
            ad.networkInitialization.runInBackground(AdMobInterstitialAd.getPendingLoad(ad));
        }catch (Exception e){
            // If anything throws before the task is queued, no load is started for this bid.
            e.printStackTrace();
        }

    }
}
