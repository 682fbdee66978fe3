/*
 * Base for single native ads bound to one container. The constructor subscribes to the owner's
 * lifecycle, keeps the container weakly, resolves the ad unit id for the placement, and then calls
 * initialize, attachContainer and requestAd in that order. Subclasses use showView and
 * hideContainer to swap the ad view in or out.
 */
package net.elrilin.ads.share;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import common.AdCallback;
import common.AdConfig;
import common.LifecycleListener;
import common.NativeAdRequest;

public abstract class BaseNativeAd implements LifecycleListener {

    protected WeakReference<ViewGroup> containerRef;
    protected String adUnitId;

    public BaseNativeAd(NativeAdRequest adRequest, AdConfig config) {
        adRequest.owner.getLifecycle().addObserver(this);
        containerRef = new WeakReference<>(adRequest.getContainer());
        adUnitId = config.getAdUnitId(adRequest.placement);
        initialize(adRequest.getActivity(), config.testMode);
        ViewGroup container = containerRef.get();
        // Without a live container, the ad is initialized but never attached or requested.
        if (container == null) return;
        attachContainer(container, adRequest.getLayoutId(), adRequest.callback);
        requestAd();
    }

    protected abstract void requestAd();

    protected abstract void initialize(Activity activity, boolean testMode);

    protected abstract void attachContainer(ViewGroup container, String layoutId, AdCallback adCallback);

    protected final void showView(View adView) {
        ViewGroup container = containerRef.get();
        if (container == null) return;
        // Clearing first keeps at most one ad view in the container.
        container.removeAllViews();
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
    }

    protected final void hideContainer() {
        ViewGroup container = containerRef.get();
        if (container == null) return;
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }
}
