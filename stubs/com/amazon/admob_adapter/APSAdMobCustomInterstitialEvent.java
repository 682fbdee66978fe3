// Stand-in for Amazon Publisher Services (com.amazon.device.ads, com.amazon.admob_adapter), an ad
// service that is not rebuilt here: only the members the app calls. No bid is ever won: every bid
// request ends in its onFailure, posted to the main thread, and registration only keeps its settings.
package com.amazon.admob_adapter;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/** The AdMob custom event that renders a won APS interstitial bid. */
public final class APSAdMobCustomInterstitialEvent {
    private static InterstitialAd adMobInterstitial;

    public static void setAdMobInterstitial(InterstitialAd ad) {
        adMobInterstitial = ad;
    }
}
