/*
 * Static helpers that return the load and show config builders from a RewardedVideoAdApi by
 * calling its buildLoadAdConfig_2 and buildShowAdConfig_2.
 */
package app.core;

import com.facebook.ads.Ad;
import com.facebook.ads.FullScreenAd;
import com.facebook.ads.internal.api.RewardedVideoAdApi;

public final class AdConfigBuilders {

    public static Ad.LoadConfigBuilder loadAdConfig(RewardedVideoAdApi api) {
        return api.buildLoadAdConfig_2();
    }

    public static FullScreenAd.ShowConfigBuilder showAdConfig(RewardedVideoAdApi api) {
        return api.buildShowAdConfig_2();
    }
}
