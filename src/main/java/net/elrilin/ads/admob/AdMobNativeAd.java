/*
 * Loads one AdMob unified native ad into the container read from containerRef. attachContainer
 * creates the ad view and initialize builds the loader, so both must run before requestAd. A
 * loaded ad is filled into that view, and then the container is made visible. On the ON_DESTROY
 * lifecycle event the view is destroyed and the container hidden.
 */
package net.elrilin.ads.admob;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import net.elrilin.ads.share.BaseNativeAd;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;

import core.AdConfig;
import core.AdContext;
import core.AdMobAdListener;
import core.AdRequestFactory;
import core.NativeAdCallback;
import core.NativeAdHelper;

public class AdMobNativeAd extends BaseNativeAd {

    private AdLoader adLoader;
    private UnifiedNativeAdView nativeAdView;

    public AdMobNativeAd(AdContext adContext, AdConfig config) {
        super(adContext, config);
    }

    @Override
    public final void initialize(Activity activity, final boolean isTest) {
        ViewGroup containerView = containerRef.get();

        // The container can be gone by now; in that case no loader is built and adLoader stays
        // null.
        if (containerView == null) {
            return;
        }

        // Test mode replaces the configured ad unit id with a fixed one.
        if (isTest) {
            adUnitId = "ca-app-pub-3940256099942544/2247696110";
        }

        AdLoader.Builder builder = new AdLoader.Builder(activity, adUnitId)
                .forUnifiedNativeAd(ad -> showNativeAd(containerView, ad))
                .withAdListener(new AdMobAdListener(this));

        adLoader = builder.build();
    }

    private void showNativeAd(ViewGroup containerView, UnifiedNativeAd ad) {
        // Relies on attachContainer having set nativeAdView before the ad arrives.
        NativeAdHelper.populateAdView(ad, nativeAdView);
        containerView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void attachContainer(ViewGroup container, String layoutName, NativeAdCallback callback) {
        this.nativeAdView = NativeAdHelper.createAdView(container, layoutName, callback);
        showView(nativeAdView);
    }

    @Override
    public final void requestAd() {
        AdRequest request = AdRequestFactory.create();
        adLoader.loadAd(request);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        // The null check makes repeat calls, or calls made before attachContainer, do nothing.
        if (nativeAdView != null) {
            nativeAdView.destroy();
            hideContainer();
            this.nativeAdView = null;
        }
    }
}
