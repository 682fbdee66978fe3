/*
 * Loads AdMob native ads for the host activity held by the options. loadNativeAd queues the
 * request on the initializer so it runs once the SDK is ready. handleAdLoaded wraps each loaded ad
 * in a new NativeAdView, which goes to the base loader. Both paths stop when the activity is gone
 * or finishing.
 */
package net.elrilin.ads.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import net.elrilin.ads.share.AdConfig;
import net.elrilin.ads.share.AdHost;
import net.elrilin.ads.share.BaseNativeAdLoader;

import app.core.ColorScheme;

/**
 * Native ads from AdMob for a host. The request waits in the initializer until the SDK has
 * started; a loaded ad is handed on in its own NativeAdView.
 */
public final class AdMobNativeAdLoader extends BaseNativeAdLoader {

    /**
     * Package-private, so only code in this package can create the loader.
     */
    AdMobNativeAdLoader(AdMobInitializer initializer, AdConfig config, AdHost host) {
        super(initializer, config, host);
    }

    public static void handleAdLoaded(AdMobNativeAdLoader loader, String layout, NativeAd nativeAd) {
        // The ad can arrive after the activity was collected or began finishing; the ad is then
        // dropped rather than tied to a dead context.
        Activity activity = loader.getOptions().getActivityRef().get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        loader.addNativeAdView(new NativeAdView(activity));
    }

    @Override
    protected void loadNativeAd(String unitId, boolean enableRefresh, ColorScheme style, String layout) {
        // Checked before queueing as well, because the builder needs a live activity as its
        // context.
        Activity activity = getOptions().getActivityRef().get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // runInBackground defers building and sending the request until the initializer runs the
        // queued task.
        getNetworkInitialization().runInBackground(() -> new AdLoader.Builder(activity, unitId)
                .forNativeAd(ad -> handleAdLoaded(this, layout, ad))
                .withAdListener(new AdListener() {
                })
                .build()
                .loadAd(AdRequestFactory.createAdRequest()));
    }
}
