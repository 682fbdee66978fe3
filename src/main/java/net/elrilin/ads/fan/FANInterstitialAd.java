/*
 * Loads and shows Audience Network interstitials for a host activity. loadAd2 builds the ad and
 * its listener, then resetLoadTime builds a load config from them and queues an AsyncRunnable on
 * the init queue, so loading waits on SDK initialization. incrementShown shows only a loaded ad,
 * and dismissing an ad calls loadAd on it again.
 */
package net.elrilin.ads.fan;

import androidx.lifecycle.LifecycleOwner;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import net.elrilin.ads.share.AdConfig;
import net.elrilin.ads.share.AdHost;
import net.elrilin.ads.share.BaseInterstitialAd;

import app.core.AsyncRunnable;

public class FANInterstitialAd extends BaseInterstitialAd {

    private InterstitialAd interstitialAd;
    private AsyncRunnable retryTask;
    private InterstitialAd.InterstitialLoadAdConfig loadConfig;
    /**
     * Package-visible and rebuilt on each loadAd2 call; resetLoadTime reads it, so it must be set
     * first.
     */
    InterstitialAdListener adListener;

    FANInterstitialAd(@androidx.annotation.NonNull AdHost host, @androidx.annotation.NonNull AdConfig config,
                      AudienceNetworkInitQueue initQueue) {
        super(initQueue, config, host);
    }

    @Override
    protected void loadAd2(String mUnitId, boolean amz) {
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            interstitialAd = new InterstitialAd(activityRef.get(), mUnitId);
            adListener = new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    error.getErrorMessage();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    interstitialAd.loadAd();
                }
            };
            // Called only after interstitialAd and adListener are assigned, because resetLoadTime
            // builds the config from both.
            resetLoadTime();
        }

    }

    /**
     * Loads with the config that resetLoadTime prepared; interstitialAd and loadConfig must both
     * be non-null.
     */
    public static void loadWithConfig(FANInterstitialAd fanInterstitialAd) {
        fanInterstitialAd.interstitialAd.loadAd(fanInterstitialAd.loadConfig);
    }

    @Override
    public void resetLoadTime() {
        super.resetLoadTime();
        loadConfig = interstitialAd.buildLoadAdConfig().withAdListener(adListener).build();
        // Kept in a field so onDestroy can take it off the queue if it has not been posted yet.
        retryTask = new AsyncRunnable(FANInterstitialAd.this, 13);
        networkInitialization.runInBackground(retryTask);
    }

    @Override
    public void incrementShown() {
        // The shown count rises only when a loaded ad is actually shown.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            super.incrementShown();
        }
    }

    @Override
    public void onDestroy(@androidx.annotation.NonNull LifecycleOwner owner) {
        if (interstitialAd != null) {
            networkInitialization.runOnUiThread(retryTask);
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
}
