/*
 * Feeds MoPub native ads to a RecyclerView row through BaseNativeAdViewHolder, whose constructor
 * calls attachContainer to create the MoPubNative client, register the renderers and build the
 * AdapterHelper. Loaded ads are not shown directly: onNativeLoad stores each one as the default
 * ad, and the base bindPosition decides which stored ad a row shows, calling bindAd to build its
 * view. The shared RequestScheduler holds a runnable that asks for a new ad, and onDestroy removes
 * that runnable before destroying the client.
 */
package net.elrilin.ads.mopub;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;

import net.elrilin.ads.share.BaseNativeAdViewHolder;

import common.AdCallback;
import common.AdConfig;
import common.AdLog;
import common.AppLifecycle;
import common.LifecycleHandler;
import common.NativeAdRequest;
import common.NativeRenderers;
import common.RequestScheduler;

public class MoPubNativeAdViewHolder extends BaseNativeAdViewHolder implements MoPubNative.MoPubNativeNetworkListener {

    private MoPubNative mopubNative;
    private AdapterHelper adapterHelper;
    private AdCallback adCallback;
    private RequestScheduler refreshScheduler;
    private Runnable requestRunnable;

    @Override
    public final void bindAd(Object nativeAd) {
        // The cast relies on stored ads being MoPub NativeAd objects, which holds because
        // storeDefaultAd is only fed from onNativeLoad.
        NativeAd ad = (NativeAd) nativeAd;
        ViewGroup container = containerRef.get();
        if (container != null) {
            View adView = adapterHelper.getAdView(null, container,
                    ad, new ViewBinder.Builder(0).build());
            NativeRenderers.bindCallback(adView, adCallback);
            ad.renderAdView(adView);
            ad.prepare(adView);
            showView(adView);
        }
    }

    @Override
    public final void bindPosition(int position) {
        super.bindPosition(position);
    }

    public MoPubNativeAdViewHolder(NativeAdRequest request, AdConfig config, RequestScheduler refreshScheduler) {
        super(request, config);
        // The runnable is kept in a field so that onDestroy can remove the same instance from the
        // scheduler.
        requestRunnable = () -> requestNewAd();
        refreshScheduler.addRequest(requestRunnable);
        this.refreshScheduler = refreshScheduler;
    }

    private void requestNewAd() {
        mopubNative.makeRequest();
    }

    @Override
    public final void attachContainer(Context activity, String adUnitId, boolean testMode, String layoutId, AdCallback adCallback) {
        this.adCallback = adCallback;
        // testMode replaces the configured ad unit id with a fixed test id; the base constructor
        // passes both values in.
        String unit2LoadId = testMode ? "YOUR_MOPUB_TEST_AD_UNIT_ID" : adUnitId;
        mopubNative = new MoPubNative(activity, unit2LoadId, this);
        mopubNative.registerAdRenderer(NativeRenderers.createStaticRenderer(layoutId));
        mopubNative.registerAdRenderer(NativeRenderers.createVideoRenderer(layoutId));
        mopubNative.registerAdRenderer(NativeRenderers.createFacebookRenderer(layoutId));
        mopubNative.registerAdRenderer(NativeRenderers.createGoogleRenderer(layoutId));
        adapterHelper = new AdapterHelper(activity, 0, 3);
    }

    @Override
    public final void requestAd() {
        mopubNative.makeRequest(new RequestParameters.Builder()
                .desiredAssets(NativeRenderers.desiredAssets()).build());
    }

    @Override
    public void onNativeLoad(NativeAd nativeAd) {
        storeDefaultAd(nativeAd);
        AdLog.debug("Native ad has loaded %s ", nativeAd.getAdUnitId());
    }

    @Override
    public void onNativeFail(NativeErrorCode nativeErrorCode) {
        AdLog.error("Native ad failed to load with error: %s ", nativeErrorCode.toString());
    }

    @LifecycleHandler(event = AppLifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (mopubNative != null) {
            // Unregister from the scheduler first so that it stops calling requestNewAd, which
            // would dereference the client that is set to null below.
            refreshScheduler.removeRequest(requestRunnable);
            mopubNative.destroy();
            mopubNative = null;
        }
    }
}
