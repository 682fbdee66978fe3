/*
 * Chooses one ad network provider and routes banner, interstitial, rewarded and consent requests
 * to it, returning empty placeholders for banners and interstitials when ads are turned off.
 * Configs are registered by key, then createProvider builds the provider once from the chosen
 * key's config. The other provider methods dereference adProvider directly, so createProvider must
 * run before any of them.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import net.elrilin.ads.admob.AdMobNetwork;
import net.elrilin.ads.fan.FANNetwork;
import net.elrilin.ads.share.AdHost;

/**
 * Ads factory class
 */
public class AdsManager {
    private AdProvider2 adProvider;
    /**
     * Network configs keyed by their getKey() value; registering a second config with the same key
     * replaces the first.
     */
    private HashMap providerConfigs = new HashMap();
    private AdConfig adConfig;
    private boolean adsDisabled = false;

    public AdsManager() {
    }

    public final void registerProviderConfig(net.elrilin.ads.share.AdConfig networkConfig) {
        this.providerConfigs.put(networkConfig.getKey(), networkConfig);
    }

    protected final void setConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public final void initProvider(Application application, Activity activity, AdActivityCallback adActivityCallback) {
        this.adProvider.initializeForActivity(application, activity, adActivityCallback);
    }

    protected final void createProvider(Context context, String str) {
        // Only the first call creates a provider; later calls keep it even if a different key is
        // passed.
        if (this.adProvider == null) {
            int i = -1;
            // A null key throws here. The hash comparison only decides whether to try the equals
            // checks, and i becomes 2 only when the hash matches the first constant and the string
            // equals "FAN"; every other outcome, including "ADMOB" (1) and unknown keys (-1),
            // takes the AdMobNetwork branch.
            int hashCode = str.hashCode();
            if (hashCode != 69363) {
                if (hashCode == 62131165) {
                    if (str.equals("ADMOB")) {
                        i = 1;
                    }
                }
            } else if (str.equals("FAN")) {
                i = 2;
            }
            if (i != 2) {
                // The config is whatever was registered under this key, or null if none was.
                this.adProvider = new AdMobNetwork(context, (net.elrilin.ads.share.AdConfig) this.providerConfigs.get(str));
            } else {
                this.adProvider = new FANNetwork(context, (net.elrilin.ads.share.AdConfig) this.providerConfigs.get(str));
            }
        }
    }

    public final void startAds(Application application) {
        this.adProvider.initialize(application);
    }

    public final boolean isAdLoaded(Application application) {
        return this.adProvider.isReady(application);
    }

    public final void loadBanner(AdHost options, ForecastLoader listener) {
        // With ads off, the host container is emptied and hidden rather than loaded; nothing
        // reaches the provider.
        if (this.adsDisabled) {
            ViewGroup viewGroup = (ViewGroup) new WeakReference(options.getViewGroup()).get();
            if (viewGroup != null) {
                viewGroup.removeAllViews();
                viewGroup.setVisibility(View.GONE);
                return;
            }
            return;
        }
        this.adProvider.initializeInBackground(options, listener);
    }

    public final void destroyBanner(AdHost options) {
        // Same hide-and-skip path as loadBanner when ads are off; otherwise the provider's
        // bindNativeAdListener handles the host.
        if (this.adsDisabled) {
            ViewGroup viewGroup = (ViewGroup) new WeakReference(options.getViewGroup()).get();
            if (viewGroup != null) {
                viewGroup.removeAllViews();
                viewGroup.setVisibility(View.GONE);
                return;
            }
            return;
        }
        this.adProvider.bindNativeAdListener(options);
    }

    public final ViewCache createBannerView(AdHost options) {
        if (this.adsDisabled) {
            return new ViewStateHolder();
        }
        return this.adProvider.createNativeAdLoader(options);
    }

    public final InterstitialAd2 createInterstitial(AdHost options) {
        if (this.adsDisabled) {
            return new DisabledInterstitialAd();
        }
        return this.adProvider.createInterstitialAd(options);
    }

    /**
     * Unlike the banner and interstitial methods, this and createNativeAdView don't check
     * adsDisabled and always go to the provider.
     */
    public final PopupController createNativeView(AdHost options) {
        return this.adProvider.createRewardedAd(options);
    }

    public final PopupController createNativeAdView(AdHost options) {
        return this.adProvider.createRewardedInterstitialAd(options);
    }

    public final ConsentManager createAdsFactoryResult(Activity activity, StateCallback onConsentRequestListener) {
        // Built from the config given to setConfig; before that call adConfig is null.
        return new ConsentManager(activity, this.adConfig, onConsentRequestListener);
    }

    public final void setAdsDisabled(boolean adsDisabled) {
        this.adsDisabled = adsDisabled;
    }

    public final void showInterstitial(Application application, Activity activity, AdActivityCallbackRef weakReference) {
        this.adProvider.attachCallbackRef(application, activity, weakReference);
    }
}
