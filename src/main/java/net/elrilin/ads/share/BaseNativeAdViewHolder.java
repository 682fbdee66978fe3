/*
 * Base RecyclerView holder that caches native ads by adapter position. The main constructor
 * inflates a container row, subscribes to the owner's lifecycle and calls attachContainer.
 * Subclasses report loaded ads through storeDefaultAd, and bindPosition then picks the ad for a
 * row and hands it to bindAd.
 */
package net.elrilin.ads.share;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import common.AdCallback;
import common.AdConfig;
import common.LifecycleListener;
import common.NativeAdContainerBinding;
import common.NativeAdRequest;

public abstract class BaseNativeAdViewHolder<T> extends RecyclerView.ViewHolder
        implements LifecycleListener {

    // Key -1 holds the most recently loaded ad
    private SparseArray<T> adsByPosition = new SparseArray<>();
    protected WeakReference<ViewGroup> containerRef;

    public BaseNativeAdViewHolder(NativeAdRequest request, AdConfig config) {
        super(NativeAdContainerBinding.inflate(LayoutInflater.from(request.getContainer().getContext()),
                request.getContainer()).root);
        request.owner.getLifecycle().addObserver(this);
        containerRef = new WeakReference<>((ViewGroup) itemView);
        attachContainer(request.getContainer().getContext(), config.getAdUnitId(request.placement), config.testMode,
                request.getLayoutId(), request.callback);
    }

    /**
     * This path leaves containerRef null and skips both attachContainer and lifecycle
     * registration, so it only suits subclasses that override bindPosition.
     */
    public BaseNativeAdViewHolder(NativeAdRequest request) {
        super(request.getContainer());
    }

    protected void storeDefaultAd(T nativeAd) {
        adsByPosition.put(-1, nativeAd);
    }

    public void bindPosition(int position) {
        // No ad has loaded yet, so request one and collapse the row.
        if (adsByPosition.size() <= 0) {
            requestAd();
            ViewGroup container = containerRef.get();
            if (container != null) {
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }
            return;
        }
        // Example: with ad A stored under -1, binding position 4 copies A to key 4, shows it and
        // requests another ad; once B loads, position 6 gets B while position 4 keeps A.
        T nativeAd = adsByPosition.get(position);
        if (nativeAd == null) {
            T ad = adsByPosition.get(-1);
            adsByPosition.put(position, ad);
            bindAd(ad);
            requestAd();
        } else {
            bindAd(nativeAd);
        }
    }

    protected abstract void bindAd(T nativeAd);

    protected abstract void requestAd();

    protected abstract void attachContainer(Context activity, String adUnitId, boolean testMode, String layoutId, AdCallback callback);

    protected final void showView(View adView) {
        ViewGroup container = containerRef.get();
        if (container == null) return;
        container.removeAllViews();
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
    }
}
