/*
 * Single static helper that builds an interstitial ad's show configuration from its builder; the
 * method carries a Benchmark annotation with limits of 5 and 1.
 */
package app.core;

import com.facebook.ads.FullScreenAd;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.internal.bench.Benchmark;

public final class InterstitialAdHelper2 {
    @Benchmark(failAtMillis = 5, warnAtMillis = 1)
    public static FullScreenAd.ShowAdConfig buildInterstitialConfig(InterstitialAd.InterstitialAdShowConfigBuilder builder) {
        return builder.build_2();
    }
}
