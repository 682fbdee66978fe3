/*
 * Implements AdProvider2 for Audience Network around one AudienceNetworkInitQueue, built in the
 * constructor, which starts SDK initialization at once. Interstitials, native loaders and
 * background setup share that queue, while rewarded ads get only the config. The SDK hooks
 * initialize, initializeForActivity and attachCallbackRef do nothing, isReady always returns
 * false, and the rewarded-interstitial slot returns a no-op controller.
 */
package net.elrilin.ads.fan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Objects;

import net.elrilin.ads.share.AdConfig;
import net.elrilin.ads.share.AdHost;

import app.core.AdActivityCallback;
import app.core.AdActivityCallbackRef;
import app.core.AdInitRunnable;
import app.core.AdProvider2;
import app.core.ForecastLoader;
import app.core.InterstitialAd2;
import app.core.NativeAdBinder;
import app.core.PopupController;
import app.core.ViewCache;

/**
 * Audience Network SDK initialization adapter.
 */
public final class FANNetwork implements AdProvider2 {


    /**
     * Shared by each interstitial and native loader this provider creates, so their work waits on
     * the same SDK initialization.
     */
    private AudienceNetworkInitQueue initQueue;
    private AdConfig adConfig;

    public FANNetwork(Context application, AdConfig adConfig) {
        // A null config fails here with NullPointerException, before the queue is built.
        Objects.requireNonNull(adConfig);
        initQueue = new AudienceNetworkInitQueue(application);
        this.adConfig = adConfig;
    }

    /**
     * The banner is neither stored nor returned, and it gets the caller's loader rather than the
     * init queue.
     */
    public static void newBannerAd(FANNetwork fan, AdHost host, ForecastLoader forecastLoader) {
        new FANBannerAd(forecastLoader, fan.adConfig, host);
    }

    @Override
    public void initialize(Application application) {

    }

    @Override
    public void initializeForActivity(Application applicationContext, Activity activity, AdActivityCallback adActivityListener) {
    }

    @Override
    public InterstitialAd2 createInterstitialAd(@androidx.annotation.NonNull AdHost paymentStrategy) {
        return new FANInterstitialAd(paymentStrategy, adConfig, initQueue);
    }

    @Override
    public PopupController createRewardedInterstitialAd(@androidx.annotation.NonNull AdHost paymentStrategy) {
        return new FANNoOpRewardedAd();
    }

    @Override
    public void bindNativeAdListener(@NonNull AdHost strategy) {
        // Builds the loader directly, not through createNativeAdLoader, with the same arguments.
        FANNativeAdLoader loader = new FANNativeAdLoader(initQueue, adConfig, strategy);
        new NativeAdBinder(strategy, loader);
    }

    @Override
    public void attachCallbackRef(Application application, Activity activity, AdActivityCallbackRef strategy) {

    }

    @Override
    public void initializeInBackground(@NonNull AdHost adHost, ForecastLoader dailyForecastLoader) {
        // The 5 is passed to AdInitRunnable unchanged. The runnable is posted to the main looper
        // when the queue flushes.
        AdInitRunnable runnable = new AdInitRunnable(this, adHost, 5, dailyForecastLoader);
        initQueue.runInBackground(runnable);
    }

    @Override
    public PopupController createRewardedAd(@NonNull AdHost adHost) {
        return new FANRewardedAd(adHost, adConfig);
    }

    @Override
    public boolean isReady(Application application) {
        return false;
    }

    @Override
    public ViewCache createNativeAdLoader(@NonNull AdHost adHost) {
        return new FANNativeAdLoader(initQueue, adConfig, adHost);
    }
}
