/*
 * Native ad holder whose attachContainer builds an AdMob loader, creates the ad view in the
 * container and immediately requests an ad. Loaded ads go to storeDefaultAd; bindAd later fills
 * the view with a given ad and shows it. The view is destroyed on the ON_DESTROY lifecycle event.
 */
package net.elrilin.ads.admob;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import net.elrilin.ads.share.BaseNativeAdViewHolder;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;

import core.AdConfig;
import core.AdContext;
import core.AdMobViewHolderListener;
import core.AdRequestFactory;
import core.NativeAdCallback;
import core.NativeAdHelper;

public class AdMobNativeAdViewHolder extends BaseNativeAdViewHolder {

    private UnifiedNativeAdView nativeAdView;
    private AdLoader adLoader;

    public AdMobNativeAdViewHolder(AdContext context, AdConfig config) {
        super(context, config);
    }

    @Override
    public final void attachContainer(Context activityContext, String adUnitId, boolean isTest, String layoutName, NativeAdCallback callback) {
        ViewGroup containerView = containerRef.get();

        // When the container is gone, nothing is built or requested.
        if (containerView == null) {
            return;
        }

        // Test mode replaces the passed ad unit id with a fixed one.
        if (isTest) {
            adUnitId = "ca-app-pub-3940256099942544/2247696110";
        }

        AdLoader.Builder builder = new AdLoader.Builder(activityContext, adUnitId)
                .forUnifiedNativeAd(this::storeDefaultAd)
                .withAdListener(new AdMobViewHolderListener(this));

        adLoader = builder.build();
        // The loader and the view are both set before requestAd runs.
        nativeAdView = NativeAdHelper.createAdView(containerView, layoutName, callback);

        requestAd();
    }

    @Override
    public final void bindAd(Object ad) {
        // The cast requires ad to be a UnifiedNativeAd.
        NativeAdHelper.populateAdView((UnifiedNativeAd) ad, nativeAdView);
        showView(nativeAdView);
    }

    @Override
    public final void requestAd() {
        AdRequest request = AdRequestFactory.create();
        adLoader.loadAd(request);
    }

    @Override
    public final void setPosition(int position) {
        // Only passes through to the base class.
        super.setPosition(position);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        // The null check makes a repeat call do nothing.
        if (nativeAdView != null) {
            nativeAdView.destroy();
            this.nativeAdView = null;
        }
    }
}
