// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which needs Google Play services on a
// device and is not rebuilt here: only the members the app calls. No ad is ever served: every load is
// logged (tag "Ads") and ends in its failure callback (no fill), posted to the main thread as the SDK
// does, and nothing is shown.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

/** Native ad requests; each ends in the AdListener's onAdFailedToLoad. */
public final class AdLoader {
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        this.adListener = builder.adListener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.noFill("native", error -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(error);
            }
        });
    }

    public static final class Builder {
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            // Keeps no listener here, as no native ad ever loads; the real builder calls it with
            // each loaded ad.
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
