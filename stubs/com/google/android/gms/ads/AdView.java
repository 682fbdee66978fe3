// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which needs Google Play services on a
// device and is not rebuilt here: only the members the app calls. No ad is ever served: every load is
// logged (tag "Ads") and ends in its failure callback (no fill), posted to the main thread as the SDK
// does, and nothing is shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner view that stays empty: each load ends in the listener's onAdFailedToLoad. */
public final class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // Loads with no size or ad unit id set here; the real AdView throws IllegalStateException
        // then, and also when either is set twice.
        MobileAds.noFill("banner", error -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(error);
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        adListener = null;
    }
}
