/*
 * Base for rewarded ads. The constructor registers with the host lifecycle, keeps the activity
 * reference, picks a unit id from AdConfig, takes the reward value from the config timeout and
 * then calls onConfigured. As a PopupController it holds a RewardedVideoCallback that setModel
 * sets and dismiss drops.
 */
package net.elrilin.ads.share;

import android.app.Activity;

import androidx.lifecycle.LifecycleObserver;

import java.lang.ref.WeakReference;

import app.core.PopupController;
import app.core.RewardedVideoCallback;

public abstract class BaseRewardedAd implements LifecycleObserver, PopupController {

    protected RewardedVideoCallback callback;

    protected final WeakReference<Activity> activityRef;
    protected String adUnitId;
    protected Integer rewardValue;

    public BaseRewardedAd( AdHost host, AdConfig adConfig, boolean withFallback) {
        host.getLifecycleOwner().getLifecycle().addObserver(this);
        activityRef = host.getActivityRef();

        adUnitId = adConfig.getPlacementUnitId(host.getUnitId());

        adUnitId = adConfig.getPlacementUnitId(host.getUnitId());

        // This branch sets the final adUnitId: withFallback uses AdConfig.fallbackLookup, and
        // otherwise getPlacementUnitId with the host's unit id key.
        if (withFallback) {
            adUnitId = AdConfig.fallbackLookup(host.getUnitId());
        }else {
            adUnitId = adConfig.getPlacementUnitId(host.getUnitId());
        }
        rewardValue =  adConfig.getTimeout();
        // Runs from the constructor, before subclass fields are initialised.
        onConfigured(adConfig.isRefreshEnabled());
    }

    protected abstract void onConfigured(final boolean allowRefresh);

    @Override
    final public void setModel(RewardedVideoCallback callback) {
        this.callback = callback;
    }

    @Override
    final public void dismiss() {
        // After this the subclass has no callback to notify until setModel is called again.
        callback = null;
    }
}
