/*
 * Builds a rewarded video show configuration from its builder and returns it as the general
 * full-screen ad show config.
 */
package app.core;

import com.facebook.ads.FullScreenAd;
import com.facebook.ads.RewardedVideoAd;

public final class RewardedAdConfigs {

    public static FullScreenAd.ShowAdConfig toShowConfig(RewardedVideoAd.RewardedVideoAdShowConfigBuilder builder) {
        return builder.build();
    }

}
