// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), an ad network that is not rebuilt here:
// only the members the app calls. No ad is ever served: a banner load ends in onAdFailedToLoad
// (no fill), posted to the main thread.
package com.yandex.mobile.ads.common;

import android.location.Location;

import java.util.List;
import java.util.Map;

public final class AdRequest {
    private AdRequest() {
    }

    /**
     * Setters drop their arguments, which the Yandex SDK would send with the request.
     */
    public static final class Builder {
        public Builder setParameters(Map<String, String> parameters) {
            return this;
        }

        public Builder setLocation(Location location) {
            return this;
        }

        public Builder setContextTags(List<String> contextTags) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
