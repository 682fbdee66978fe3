// Stand-in for Meta Audience Network (com.facebook.ads), an ad network that is not rebuilt here: only
// the members the app calls. No ad is ever served: every load is logged (tag "AudienceNetworkAds") and
// ends in the listener's onError (no fill), posted to the main thread.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/** A banner view that stays empty: each load ends in the listener's onError. */
public final class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    @Override
    public void loadAd() {
        AdError.noFill(this, listener);
    }

    public void loadAd(AdViewLoadConfig config) {
        listener = config.listener;
        loadAd();
    }

    @Override
    public void destroy() {
        listener = null;
    }

    public static final class AdViewLoadConfig {
        private final AdListener listener;

        private AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }

    public static final class AdViewLoadConfigBuilder {
        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }
}
