package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import net.elrilin.ads.share.AdHost;

/**
 * The app's one ads entry (a process-wide singleton). The purchase state switches the ads off
 * (setAdsDisabled). No ad network is linked into this build, so nothing ever fills: a banner
 * container is emptied and hidden, an app-open ad reports a failed load and is never shown, and
 * interstitials never show.
 */
public final class AdsHelper {
    private static AdsHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean adsDisabled = false;
    private boolean started = false;

    private AdsHelper() {
    }

    public static synchronized AdsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AdsHelper();
        }
        return instance;
    }

    /** Set from the purchase state: true for an ad-free or premium user. */
    public void setAdsDisabled(boolean adsDisabled) {
        this.adsDisabled = adsDisabled;
        AppLogger.log("[ads] ads disabled: " + adsDisabled);
    }

    public boolean isAdsDisabled() {
        return adsDisabled;
    }

    /** Starts the ad network for the activity. */
    public void start(Activity activity) {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    /** Prepares the app-open ad. */
    public void startAds(Application application) {
        AppLogger.log("[ads] [aoa] no ad network in this build");
    }

    /** Whether an app-open ad is loaded and can be shown. */
    public boolean isAdLoaded(Application application) {
        return false;
    }

    /** Loads an app-open ad; the callback (may be null) is told that the load failed. */
    public void initProvider(Application application, Activity activity, AdActivityCallback callback) {
        if (callback != null) {
            mainHandler.post(callback::onAdFailedToLoad);
        }
    }

    /** Shows the app-open ad; with none loaded, the callback is told at once that it ended. */
    public void showInterstitial(Application application, Activity activity, AdActivityCallbackRef callback) {
        if (callback != null) {
            mainHandler.post(callback::onAdDismissed);
        }
    }

    /**
     * Loads a banner into the host's container. With ads disabled, or with no fill, the container
     * is emptied and hidden.
     */
    public void loadBanner(AdHost options) {
        ViewGroup container;
        try {
            container = options.getViewGroup();
        } catch (IllegalStateException e) {
            return;
        }
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(ViewGroup.GONE);
        }
        if (!adsDisabled) {
            AppLogger.log("[ads] banner: no fill");
        }
    }

    /** An interstitial for the host; it never shows, as none is loaded. */
    public InterstitialAd2 createInterstitial(AdHost options) {
        return adVolume -> AppLogger.log("[ads] interstitial: none loaded");
    }

    /** Native ad views for the host (the app-exit ad); empty, as nothing loads. */
    public ViewCache createBannerView(AdHost options) {
        return new ViewStateHolder();
    }

    /** Asks for the user's consent to personalised ads; the listener hears the outcome. */
    public ConsentRequest createAdsFactoryResult(Activity activity, StateCallback listener) {
        return new ConsentRequest(activity, listener);
    }

    /**
     * A rewarded video for the host (the try-premium and try-feature screens). None ever loads
     * here: the callback set with setModel hears a failed load (onRewardedVideoStarted, as
     * AdMobRewardedAd reports it), so those screens take their "no video available" path.
     */
    public PopupController createPopup(AdHost options) {
        return new PopupController() {
            private RewardedVideoCallback callback;

            @Override
            public void setModel(RewardedVideoCallback model) {
                callback = model;
                if (model != null) {
                    mainHandler.post(() -> {
                        if (callback != null) {
                            callback.onRewardedVideoStarted();
                        }
                    });
                }
            }

            @Override
            public void show() {
                AppLogger.log("[ads] rewarded: none loaded");
            }

            @Override
            public void dismiss() {
                callback = null;
            }
        };
    }
}
