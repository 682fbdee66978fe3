/*
 * Base for banner ads tied to a lifecycle. The constructor registers with the host's lifecycle and
 * keeps the host container weakly. It resolves the primary unit id, and a fallback from the parent
 * config, using the host's unit id key, then hands control to the subclass through onHostReady.
 * Subclasses add and remove their ad view with attachView and detachView.
 */
package net.elrilin.ads.share;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleObserver;

import java.lang.ref.WeakReference;

import app.core.ForecastLoader;

public abstract class BaseBannerAd implements LifecycleObserver {
    private WeakReference<ViewGroup> viewGroupRef;
    public ForecastLoader adSlot;

    protected String adUnitId;
    protected String fallbackUnitId;
    protected boolean autoRefresh;
    protected boolean cacheable;
    protected int refreshInterval;

    protected AdHost host;

    /**
     * The host must have an activity and a view group id, since getViewGroup throws otherwise.
     * onHostReady runs from this constructor, before the subclass's field initializers and
     * constructor body, so it must not rely on them.
     */
    public BaseBannerAd(ForecastLoader adSlot, AdConfig adConfig, AdHost host) {
        this.host = host;
        host.getLifecycleOwner().getLifecycle().addObserver(this);
        viewGroupRef = new WeakReference<>(host.getViewGroup());
        this.adSlot = adSlot;
        adUnitId = adConfig.getUnitIdOrDefault(host.getUnitId());
        autoRefresh = adConfig.isRefreshEnabled();
        cacheable = adConfig.isAllowFill();
        refreshInterval = adConfig.getPriority();

        if (adConfig.getParent() != null) {
            // Left null when the config has no parent.
            fallbackUnitId = adConfig.getParent().getUnitIdOrDefault(host.getUnitId());
        }

        onHostReady( host.getActivityRef());
    }

    protected abstract void onHostReady(@NonNull final WeakReference<Activity> weakRefActivity);

    /**
     * Does nothing if the container was collected. Otherwise it adds the view without removing
     * earlier children and makes the container visible.
     */
    protected final void attachView(ViewGroup view) {
        ViewGroup viewGroup = viewGroupRef.get();
        if (viewGroup == null)
            return;
        viewGroup.addView(view);
        viewGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Empties and hides the container, and also does nothing once the container is collected.
     */
    protected final void detachView() {
        ViewGroup viewGroup = viewGroupRef.get();
        if (viewGroup == null)
            return;
        viewGroup.removeAllViews();
        viewGroup.setVisibility(View.GONE);
    }
}
