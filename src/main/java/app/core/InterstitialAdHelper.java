/*
 * Static helpers that forward to an interstitial ad load-config builder: one builds the config and
 * one attaches a bid string. Each returns the builder's own result.
 */
package app.core;

import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.internal.bench.Benchmark;

public final class InterstitialAdHelper {

    @Benchmark(
            failAtMillis = 5,
            warnAtMillis = 1
    )
    public static Ad.LoadAdConfig buildConfig(InterstitialAd.InterstitialAdLoadConfigBuilder builder) {
        return builder.build_2();
    }

    public static Ad.LoadConfigBuilder withBid(InterstitialAd.InterstitialAdLoadConfigBuilder builder,
            String bid) {
        return builder.withBid_2(bid);
    }
}
