/*
 * Loads and shows an AdMob rewarded ad for a host and forwards the outcomes to callback.
 * onConfigured starts the first load. requestRewardedAd holds at most one loaded ad and reports a
 * failed load through onRewardedVideoStarted and a successful one through onRewardedVideoClosed.
 * show attaches a full-screen callback that clears the ad and requests the next one on dismissal,
 * then shows the ad with a RewardedAdListener. The lifecycle methods delegate to LifecycleHelper.
 */
package net.elrilin.ads.admob;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import net.elrilin.ads.share.AdConfig;
import net.elrilin.ads.share.AdHost;
import net.elrilin.ads.share.BaseRewardedAd;

import app.core.LifecycleHelper;
import app.core.RewardedAdListener;

public class AdMobRewardedAd extends BaseRewardedAd implements DefaultLifecycleObserver {
    private RewardedAd rewardedAd;

    public AdMobRewardedAd(AdHost adSlot, AdConfig config) {
        // Passes false where AdMobRewardedInterstitialAd passes true.
        super(adSlot, config, false);
    }

    @Override
    protected final void onConfigured(boolean reloadInterShow) {
        if(activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }

        // With reloadInterShow the unit id becomes "0" for this load and every later one.
        if(reloadInterShow) {
            adUnitId = "0";
        }
        requestRewardedAd();
    }

    private void requestRewardedAd() {
        try {
            // rewardValue is read as a percentage, so 50 gives an app volume of 0.5. A failure
            // here is printed and does not stop the load.
            int appVolume = rewardValue;
            float appVolume2 = (float)appVolume/100;
            MobileAds.setAppVolume(appVolume2);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        // The volume is set even when an ad is already held; the load itself runs only when none
        // is.
        if(rewardedAd != null) {
            return;
        }

        if(activityRef.get() == null || activityRef.get().isFinishing())
            return;
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(activityRef.get(),adUnitId, adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        String error = loadAdError.getMessage();
                        // Clearing the field on failure lets the next call try again.
                        rewardedAd = null;
                        if(callback != null) {
                            callback.onRewardedVideoStarted();

                        }
                    }

                    @Override
                    public final void onAdLoaded(@NonNull RewardedAd rewardedAd1) {
                        AdMobRewardedAd.this.rewardedAd = rewardedAd1;
                        if(callback != null) {
                            callback.onRewardedVideoClosed();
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
        // The ad is dropped only while the activity is still alive; if the activity is finishing,
        // the reference is kept.
        if(rewardedAd != null  && activityRef!= null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            rewardedAd = null;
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
        if(rewardedAd == null) {
            return;
        }

        // Set before showing, so that dismissal can clear the ad and start the next load.
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public final void onAdDismissedFullScreenContent() {
                rewardedAd = null;
                requestRewardedAd();
            }

            @Override
            public final void onAdFailedToShowFullScreenContent(AdError adError) {
                int adError1 = adError.getCode();
                // A failed show clears the ad without loading a new one, so show returns early
                // until requestRewardedAd runs again.
                rewardedAd = null;
            }

            @Override
            public final void onAdShowedFullScreenContent() {

            }
        });
        // If the activity is gone, the ad stays loaded for a later show.
        if(activityRef != null&&activityRef.get() != null && !activityRef.get().isFinishing()) {
            rewardedAd.show(activityRef.get(), new RewardedAdListener(this));
        }
    }

    /**
     * Static, so code holding the ad can report a completed reward to callback.
     */
    public static void notifyRewardCompleted(AdMobRewardedAd ad)
    {
        if(ad.callback != null) {
            ad.callback.onRewardedVideoCompleted();
        }
    }
}
