/*
 * Loads and shows an AdMob interstitial, optionally after a DTB bid. loadAd2 records the unit id
 * and either starts a bid through InterstitialAdCallback or queues a direct load on the
 * initializer. Each path ends in resetLoadTime, which performs the AdMob load on the main thread
 * once initialization is done. A loaded ad is shown by incrementShown, and its dismissal starts
 * another load through InterstitialFullScreenCallback. The static accessors let those package
 * callbacks read and set the private state.
 */
package net.elrilin.ads.admob;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.amazon.admob_adapter.APSAdMobCustomInterstitialEvent;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdSize;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import net.elrilin.ads.share.AdConfig;
import net.elrilin.ads.share.AdHost;
import net.elrilin.ads.share.BaseInterstitialAd;

public class AdMobInterstitialAd extends BaseInterstitialAd {
    private InterstitialAd interstitialAd;

    /**
     * Unit id used by resetLoadTime; it is "0" when autoRefresh was set.
     */
    private String adUnitId2;
    /**
     * True only after a successful bid, so that the loaded ad is passed to
     * APSAdMobCustomInterstitialEvent.
     */
    private Boolean usingBidding = false;
    /**
     * The last queued load, kept so onDestroy can take it out of the initializer queue.
     */
    private Runnable pendingLoad;

    AdMobInterstitialAd(@NonNull AdHost adSlot, @NonNull AdConfig config, AdMobInitializer initializer) {
        super(initializer, config, adSlot);
    }

    static Runnable getPendingLoad(AdMobInterstitialAd ad) {
        return ad.pendingLoad;
    }

    static void setInterstitialAd(AdMobInterstitialAd ad, InterstitialAd interstitialAd) {
        ad.interstitialAd = interstitialAd;
    }

    static void setUsingBidding(AdMobInterstitialAd ad, Boolean usingBidding) {
        ad.usingBidding = usingBidding;
    }

    static void setPendingLoad(AdMobInterstitialAd ad, Runnable pendingLoad) {
        ad.pendingLoad = pendingLoad;
    }

    @Override
    protected final void loadAd2(String adUnitId, boolean autoRefresh) {
        adUnitId2 = autoRefresh ? "0" : adUnitId;

        if (activityRef == null) {
            return;
        }

        Activity activity = activityRef.get();
        if(activity == null || activity.isFinishing())
            return;
        try
        {
            // Without a fallbackUnitId, or before isReady, the bid is skipped and a direct load is
            // queued instead.
            if(fallbackUnitId == null || !isReady)
            {
                usingBidding = false;
                pendingLoad = new KindedRunnable(this, 1);
                networkInitialization.runInBackground(pendingLoad);
                return;
            }
            final DTBAdRequest loader = new DTBAdRequest();
            loader.setSizes(new DTBAdSize.DTBInterstitialAdSize(fallbackUnitId));
            loader.loadAd(new InterstitialAdCallback(this));
        }
        catch(Exception ignored)
        {
            usingBidding = false;
            // Kinds 1 and 12 both run resetLoadTime on this object; only kind 0 differs.
            pendingLoad = new KindedRunnable(this, 12);
            networkInitialization.runInBackground(pendingLoad);
        }
    }

    @Override
    public final void resetLoadTime() {
        super.resetLoadTime();
        if(activityRef == null || activityRef.get() == null || activityRef.get().isFinishing())
            return;
        InterstitialAd.load(activityRef.get(), adUnitId2, AdRequestFactory.createAdRequest(), new InterstitialAdLoadCallback() {
            @Override
            public final void onAdLoaded(@NonNull InterstitialAd ad1) {
                // Only onAdLoaded is overridden, so a failed load leaves interstitialAd as it was.
                interstitialAd = ad1;
                if(usingBidding)
                {
                    APSAdMobCustomInterstitialEvent.setAdMobInterstitial(ad1);
                }
                ad1.setFullScreenContentCallback(new InterstitialFullScreenCallback(AdMobInterstitialAd.this));
            }
        });
    }

    @Override
    public final void incrementShown() {
        // super.incrementShown counts a show only when show is actually called.
        if(interstitialAd != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            interstitialAd.show(activityRef.get());
            super.incrementShown();
        }
    }

    @Override
    public final void onDestroy(@NonNull LifecycleOwner owner) {
        if(interstitialAd != null) {
            // The queued load is cancelled only while an ad is loaded.
            networkInitialization.runOnUiThread(pendingLoad);
            interstitialAd = null;
        }
    }
}
