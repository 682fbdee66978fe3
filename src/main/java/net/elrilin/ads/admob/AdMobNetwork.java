/*
 * Implements the AdProvider2 contract for AdMob by giving the shared AdConfig, and where needed
 * one AdMobInitializer, to each ad object it creates. The SDK-level calls (initialize,
 * initializeForActivity, attachCallbackRef, isReady) all go through AdMobSdkController.create with
 * the same three arguments, so each reaches a controller built from this instance's state.
 * Interstitial and native loaders also get the initializer, while rewarded ads get only the
 * config. Background setup wraps this provider in an AdInitRunnable and queues it on the
 * initializer.
 */
package net.elrilin.ads.admob;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdRegistration;

import net.elrilin.ads.share.AdConfig;
import net.elrilin.ads.share.AdHost;
import net.elrilin.ads.share.BaseNativeAdLoader;

import app.core.AdActivityCallback;
import app.core.AdActivityCallbackRef;
import app.core.AdInitRunnable;
import app.core.AdMobSdkController;
import app.core.AdProvider2;
import app.core.ForecastLoader;
import app.core.InterstitialAd2;
import app.core.NativeAdBinder;
import app.core.PopupController;
import app.core.ViewCache;

public final class AdMobNetwork implements AdProvider2 {

    private final AdConfig adConfig;
    /**
     * Built once with the config's restricted flag and shared by the controller, the interstitial
     * and native loaders, and background setup.
     */
    private final AdMobInitializer adMobManager;

    public AdMobNetwork(Context application, @NonNull AdConfig adConfig) {
        this.adConfig = adConfig;
        this.adMobManager = new AdMobInitializer(application, adConfig.isRestricted());
        // for amazon ads init
        if (adConfig.getParent() != null) {
            AdRegistration.getInstance(adConfig.getParent().getAdUnitId(), application);
            AdRegistration.enableLogging(adConfig.getParent().isRefreshEnabled());
            AdRegistration.enableTesting(adConfig.getParent().isRefreshEnabled());
        }
    }

    /**
     * The created AdMobBannerAd is neither stored nor returned here.
     */
    public static void newBannerAd(AdMobNetwork ministryOfPeace, AdHost host, ForecastLoader forecastLoader) {
        new AdMobBannerAd(forecastLoader, ministryOfPeace.adConfig, host);
    }

    @Override
    public void initialize(Application application) {
        AdMobSdkController.create(application, adConfig, adMobManager);
    }

    @Override
    public void initializeForActivity(Application application, Activity activity, AdActivityCallback adActivityListener) {
        AdMobSdkController manager = AdMobSdkController.create(application, adConfig, adMobManager);
        manager.initForActivity(activity, adActivityListener);
    }

    @Override
    public InterstitialAd2 createInterstitialAd(@androidx.annotation.NonNull AdHost host) {
        return new AdMobInterstitialAd(host, adConfig, adMobManager);
    }

    @Override
    public PopupController createRewardedInterstitialAd(@androidx.annotation.NonNull AdHost paymentStrategy) {
        return new AdMobRewardedInterstitialAd(paymentStrategy, adConfig);
    }

    @Override
    public void bindNativeAdListener(@NonNull AdHost strategy) {
        // Reuses createNativeAdLoader so the binder gets a loader with this provider's initializer
        // and config; the cast requires that the returned ViewCache is a BaseNativeAdLoader.
        new NativeAdBinder(strategy, (BaseNativeAdLoader) createNativeAdLoader(strategy));
    }

    @Override
    public void attachCallbackRef(Application application, Activity activity, AdActivityCallbackRef strategy) {
        AdMobSdkController.create(application, adConfig, adMobManager).attachCallbackRef(activity, strategy);
    }

    @Override
    public void initializeInBackground(@androidx.annotation.NonNull AdHost adHost, ForecastLoader dailyForecastLoader) {
        // The 3 is passed to AdInitRunnable unchanged, and the runnable is queued on the shared
        // initializer rather than run here.
        AdInitRunnable runnable = new AdInitRunnable(this, adHost, 3, dailyForecastLoader);
        adMobManager.runInBackground(runnable);
    }

    @Override
    public PopupController createRewardedAd(@androidx.annotation.NonNull AdHost paymentStrategy) {
        return new AdMobRewardedAd(paymentStrategy, adConfig);
    }

    @Override
    public boolean isReady(Application application) {
        AdMobSdkController controller = AdMobSdkController.create(application, adConfig, adMobManager);
        return controller.isReady();
    }

    @Override
    public ViewCache createNativeAdLoader(@androidx.annotation.NonNull AdHost paymentStrategy) {
        return new AdMobNativeAdLoader(adMobManager, adConfig, paymentStrategy);
    }
}
