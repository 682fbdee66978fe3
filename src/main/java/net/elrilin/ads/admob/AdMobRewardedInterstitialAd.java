/*
 * Loads and shows an AdMob rewarded interstitial and reports to callback in the same way as
 * AdMobRewardedAd, without setting the app volume. onConfigured starts the first load. The load
 * callback stores the ad and signals success through onRewardedVideoClosed or failure through
 * onRewardedVideoStarted. show reloads after each dismissal, and an earned reward reaches callback
 * through notifyRewardedInterstitialCompleted. Lifecycle events are passed to LifecycleHelper, and
 * onDestroy drops a loaded ad while the activity is alive.
 */
package net.elrilin.ads.admob;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import net.elrilin.ads.share.AdConfig;
import net.elrilin.ads.share.AdHost;
import net.elrilin.ads.share.BaseRewardedAd;

import app.core.LifecycleHelper;

public class AdMobRewardedInterstitialAd extends BaseRewardedAd implements DefaultLifecycleObserver {
    private RewardedInterstitialAd rewardedInterstitialAd;

    public AdMobRewardedInterstitialAd(AdHost adSlot, AdConfig config) {
        // Passes true where AdMobRewardedAd passes false.
        super(adSlot, config, true);
    }

    @Override
    protected final void onConfigured(boolean reloadInterShow) {

        // Nothing is loaded without a live activity.
        if(activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }

        if(reloadInterShow) {
            // With reloadInterShow, later loads also use "0", since the field stays changed.
            adUnitId = "0";
        }
        requestRewardedInterstitialAd();
    }

    private void requestRewardedInterstitialAd() {
        // At most one ad is held; a call made while one is loaded does nothing.
        if(rewardedInterstitialAd != null) {
            return;
        }

        if(activityRef.get() == null || activityRef.get().isFinishing())
            return;

        AdRequest request = new AdRequest.Builder().build();
        RewardedInterstitialAd.load(activityRef.get(),adUnitId, request,
                new RewardedInterstitialAdLoadCallback() {

                    @Override
                    public final void onAdLoaded(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
                        // Storing the ad is what lets show proceed; success is then reported
                        // through onRewardedVideoClosed.
                        AdMobRewardedInterstitialAd.this.rewardedInterstitialAd = rewardedInterstitialAd;
                        if(callback != null) {
                            callback.onRewardedVideoClosed();
                        }
                    }

                    @Override
                    public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        String error = loadAdError.getMessage();
                        // On failure the ad is cleared so a later request can retry, and
                        // onRewardedVideoStarted is called.
                        rewardedInterstitialAd = null;
                        if(callback != null) {
                            callback.onRewardedVideoStarted();

                        }
                    }
                });
    }

    @Override
    public final void onCreate(LifecycleOwner lifecycleOwner) {
        LifecycleHelper.onCreate(this, lifecycleOwner);
    }

    @Override
    public final void onDestroy(@NonNull LifecycleOwner lifecycleOwner) {
        LifecycleHelper.onDestroy(this, lifecycleOwner);
        // The reference is dropped only while the activity is alive and not finishing.
        if(rewardedInterstitialAd != null  && activityRef!= null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            rewardedInterstitialAd = null;
        }
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
        LifecycleHelper.onPause(this, owner);
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        LifecycleHelper.onResume(this, owner);
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
        LifecycleHelper.onStart(this, owner);
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
        LifecycleHelper.onStop(this, owner);
    }

    // this method will show the ad and also load it again
    @Override
    public final void show() {
        if(rewardedInterstitialAd == null) {
            return;
        }
        // Attached before showing, so that dismissal clears the ad and loads the next one.
        rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public final void onAdDismissedFullScreenContent() {
                rewardedInterstitialAd = null;
                requestRewardedInterstitialAd();
            }

            @Override
            public final void onAdFailedToShowFullScreenContent(AdError adError) {
                int adError1 = adError.getCode();
                // A failed show clears the ad but starts no new load.
                rewardedInterstitialAd = null;
            }

            @Override
            public final void onAdShowedFullScreenContent() {

            }
        });
        // With no live activity the ad is kept for a later show.
        if(activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            // Earning a reward calls notifyRewardedInterstitialCompleted, which forwards it to
            // callback.onRewardedVideoCompleted when a callback is set.
            rewardedInterstitialAd.show(activityRef.get(), reward -> notifyRewardedInterstitialCompleted(this));
        }
    }

    public static void notifyRewardedInterstitialCompleted(AdMobRewardedInterstitialAd ad)
    {
        if(ad.callback != null) {
            ad.callback.onRewardedVideoCompleted();
        }
    }
}
