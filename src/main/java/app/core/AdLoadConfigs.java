/*
 * Two static passthroughs to the ad view load config builder, one building the load config and one
 * attaching a bid string; each is annotated with a 1 ms warning threshold and a 5 ms failure
 * threshold.
 */
package app.core;

import com.facebook.ads.Ad;
import com.facebook.ads.AdView;
import com.facebook.ads.internal.bench.Benchmark;

public final class AdLoadConfigs {

    @Benchmark(failAtMillis = 5, warnAtMillis = 1)
    public static Ad.LoadAdConfig buildConfig(AdView.AdViewLoadConfigBuilder adViewLoadConfigBuilder) {
        return adViewLoadConfigBuilder.build_2();
    }

    @Benchmark(failAtMillis = 5, warnAtMillis = 1)
    public static Ad.LoadConfigBuilder withBid(AdView.AdViewLoadConfigBuilder adViewLoadConfigBuilder, String str) {
        return adViewLoadConfigBuilder.withBid_2(str);
    }
}
