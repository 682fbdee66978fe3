/*
 * Receives the result of a banner DTBAdRequest and loads the banner's AdView, either with the
 * bid's rendering bundle or, on failure, with a plain request. Each step reads the view through
 * getAdView and does nothing if the banner has been destroyed.
 */
package net.elrilin.ads.admob;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.amazon.admob_adapter.APSAdMobCustomBannerEvent;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdResponse;
import com.google.android.gms.ads.AdRequest;

final class BannerAdCallback implements DTBAdCallback {
    final AdMobBannerAd bannerAd;

    BannerAdCallback(AdMobBannerAd ad)
    {
        bannerAd = ad;
    }

    @Override
    public final void onFailure(@NonNull AdError adError) {
        // If the bid fails, the banner still loads through a plain AdMob request.
        if(AdMobBannerAd.getAdView(bannerAd) != null) {
            AdMobBannerAd.getAdView(bannerAd).loadAd(AdRequestFactory.createAdRequest());
        }
    }

    @Override
    public final void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
        Bundle bundle = dtbAdResponse.getRenderingBundle();
        // The bundle is attached as extras for APSAdMobCustomBannerEvent, so the AdMob request
        // carries the bid.
        final AdRequest adRequest = new AdRequest.Builder()
                .addCustomEventExtrasBundle(APSAdMobCustomBannerEvent.class, bundle).build();
        if(AdMobBannerAd.getAdView(bannerAd) != null) {
            if (adRequest != null) {
                AdMobBannerAd.getAdView(bannerAd).loadAd(adRequest);
            } else {
                AdMobBannerAd.getAdView(bannerAd).loadAd(AdRequestFactory.createAdRequest());
            }
        }

    }
}
