// Stand-in for Meta Audience Network (com.facebook.ads), an ad network that is not rebuilt here: only
// the members the app calls. No ad is ever served: every load is logged (tag "AudienceNetworkAds") and
// ends in the listener's onError (no fill), posted to the main thread.
package com.facebook.ads;

import android.content.Context;

/** An interstitial that never loads: each load ends in the listener's onError. */
public final class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    @Override
    public void loadAd() {
        AdError.noFill(this, listener);
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        loadAd();
    }

    public boolean isAdLoaded() {
        // Always false, as every load here ends in no fill.
        return false;
    }

    /** Shows nothing, as nothing is loaded. */
    public boolean show() {
        return false;
    }

    @Override
    public void destroy() {
        listener = null;
    }

    public static final class InterstitialLoadAdConfig {
        private final InterstitialAdListener listener;

        private InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }

    public static final class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }
}
