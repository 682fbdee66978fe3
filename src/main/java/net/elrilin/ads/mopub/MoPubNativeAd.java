/*
 * Shows a single MoPub native ad in a container supplied through BaseNativeAd, whose constructor
 * calls initialize, attachContainer and requestAd in that order. initialize creates the
 * MoPubNative client, attachContainer registers static, video, Facebook and Google renderers for
 * the layout, and requestAd asks for the renderers' desired assets. When the load callback
 * arrives, the ad view is built, rendered and prepared, then placed into the container if it still
 * exists; failures are only logged. On the owner's ON_DESTROY the client is destroyed and the
 * container is emptied and hidden.
 */
package net.elrilin.ads.mopub;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;

import net.elrilin.ads.share.BaseNativeAd;

import common.AdCallback;
import common.AdConfig;
import common.AdLog;
import common.AppLifecycle;
import common.LifecycleHandler;
import common.NativeAdRequest;
import common.NativeRenderers;

public class MoPubNativeAd extends BaseNativeAd implements MoPubNative.MoPubNativeNetworkListener {

    private MoPubNative mopubNative;
    /**
     * Set in attachContainer and attached to every ad view built in onNativeLoad.
     */
    AdCallback adCallback;
    // Never assigned; AdapterHelper receives null
    private ViewBinder viewBinder;
    private AdapterHelper adapterHelper;

    @Override
    public final void initialize(Activity activity, boolean testMode) {
        // Test mode overwrites the adUnitId that the base constructor read from config, before the
        // client is built with it.
        if (testMode)
            adUnitId = "YOUR_MOPUB_TEST_AD_UNIT_ID";
        mopubNative = new MoPubNative(activity, adUnitId, this);
        adapterHelper = new AdapterHelper(activity, 0, 3);
    }

    @Override
    public final void attachContainer(ViewGroup container, String layoutId, AdCallback adCallback) {
        this.adCallback = adCallback;
        // Renderers must be registered before requestAd, which the base constructor calls right
        // after this method returns.
        mopubNative.registerAdRenderer(NativeRenderers.createStaticRenderer(layoutId));
        mopubNative.registerAdRenderer(NativeRenderers.createVideoRenderer(layoutId));
        mopubNative.registerAdRenderer(NativeRenderers.createFacebookRenderer(layoutId));
        mopubNative.registerAdRenderer(NativeRenderers.createGoogleRenderer(layoutId));
    }

    @Override
    public final void requestAd() {
        mopubNative.makeRequest(new RequestParameters.Builder()
                .desiredAssets(NativeRenderers.desiredAssets()).build());
    }

    @Override
    public void onNativeLoad(NativeAd nativeAd) {
        // The container is held weakly; if it has been collected, the loaded ad is dropped and
        // only the log line runs.
        ViewGroup container = containerRef.get();
        if (container != null) {
            View adView = adapterHelper.getAdView(null, container,
                    nativeAd, viewBinder);
            NativeRenderers.bindCallback(adView, adCallback);
            // Render and then prepare the same view before showView swaps it into the container.
            nativeAd.renderAdView(adView);
            nativeAd.prepare(adView);
            showView(adView);
        }
        AdLog.debug("Native ad has loaded");
    }

    @Override
    public void onNativeFail(NativeErrorCode nativeErrorCode) {
        AdLog.error("Native ad failed to load with error: %s %s", nativeErrorCode.toString(),adUnitId);
    }

    @LifecycleHandler(event = AppLifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // The null check turns a second ON_DESTROY into a no-op.
        if (mopubNative != null) {
            mopubNative.destroy();
            hideContainer();
            adapterHelper = null;
            mopubNative = null;
        }
    }

    public MoPubNativeAd(NativeAdRequest request, AdConfig config) {
        super(request, config);
    }
}
