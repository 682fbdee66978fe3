/*
 * The contract each ad network implements so AdsManager can drive any of them the same way; every
 * ad kind is created for an AdHost.
 */
package app.core;

import android.app.Activity;
import android.app.Application;

import net.elrilin.ads.share.AdHost;

/**
 * One ad network as AdsManager drives it (AdMobNetwork, FANNetwork): its start, the app-open ad,
 * banners, interstitials, rewarded videos and native ads for a host.
 */
public interface AdProvider2 {

    void initialize(Application application);

    /** Loads the app-open ad; the listener (may be null) hears how the load ended. */
    void initializeForActivity(Application application, Activity activity, AdActivityCallback adActivityListener);

    /**
     * Creates the interstitial for the host; createRewardedInterstitialAd and createRewardedAd
     * return a PopupController instead.
     */
    InterstitialAd2 createInterstitialAd(AdHost host);

    PopupController createRewardedInterstitialAd(AdHost host);

    /** Loads a native ad into the host's container. */
    void bindNativeAdListener(AdHost host);

    /** Shows the app-open ad; the callback hears when it ends or that none was shown. */
    void attachCallbackRef(Application application, Activity activity, AdActivityCallbackRef callbackRef);

    /** Loads a banner into the host's container; a loaded banner goes to listener.showBannerAd. */
    void initializeInBackground(AdHost host, ForecastLoader listener);

    PopupController createRewardedAd(AdHost host);

    /** Whether an app-open ad is loaded and can be shown. */
    boolean isReady(Application application);

    /**
     * The returned ViewCache is what AdViewHolder and AdViewHolderFactory bind list rows to.
     */
    ViewCache createNativeAdLoader(AdHost host);
}
