/*
 * Keeps one app-open ad for the process. initForActivity starts a background load,
 * AppOpenLoadCallback receives this controller, and setAppOpenAd and finishLoading are the hooks
 * that store the result and clear the loading flag. attachCallbackRef shows the stored ad and
 * drops it on dismissal or failure, so isReady turns false and the next initForActivity loads
 * another.
 */
package app.core;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

import net.elrilin.ads.share.AdConfig;

/**
 * The AdMob app-open ad, one per process (AdMobNetwork reaches it through create with its config
 * and initializer). An ad is loaded once the SDK has started, kept for four hours and shown once.
 */
public final class AdMobSdkController extends BaseAdManager {
    private static AdMobSdkController instance;

    private final AdConfig adConfig;
    private final ForecastLoader initializer;
    private AppOpenAd appOpenAd;
    private boolean loading = false;
    private boolean showing = false;

    private AdMobSdkController(AdConfig adConfig, ForecastLoader initializer) {
        this.adConfig = adConfig;
        this.initializer = initializer;
    }

    /**
     * Only the first call's config and initializer are kept; later calls get that same instance
     * whatever they pass, and application is never stored.
     */
    public static synchronized AdMobSdkController create(Application application, AdConfig adConfig, ForecastLoader initializer) {
        if (instance == null) {
            instance = new AdMobSdkController(adConfig, initializer);
        }
        return instance;
    }

    /**
     * Static, so code holding the controller can clear the flag; until it runs, initForActivity
     * ignores every request.
     */
    static void finishLoading(AdMobSdkController manager) {
        manager.loading = false;
    }

    void setAppOpenAd(AppOpenAd appOpenAd) {
        this.appOpenAd = appOpenAd;
    }

    public boolean isReady() {
        return appOpenAd != null && wasLoadedWithin(4);
    }

    /** Loads an ad unless one is loading or ready; the listener (may be null) hears the result. */
    public void initForActivity(Activity activity, AdActivityCallback listener) {
        // Stops duplicate requests: one load at a time, and none while a fresh ad waits to be
        // shown.
        if (loading || isReady()) {
            return;
        }
        loading = true;
        TaggedLogger.tree.log("[ads] [aoa] loadAd");
        // The load runs on the initializer's background runner; the listener and this controller
        // go to the load callback.
        initializer.runInBackground(() -> AppOpenAd.load(activity, adConfig.getAdUnitId(),
                new AdRequest.Builder().build(), new AppOpenLoadCallback(listener, this)));
    }

    /** Shows the loaded ad; with none (or one showing), the callback hears onAdClosed at once. */
    public void attachCallbackRef(Activity activity, AdActivityCallbackRef callbackRef) {
        // With no ready ad, or one already on screen, the caller still hears onAdClosed, so it can
        // go on without waiting.
        if (showing || !isReady()) {
            TaggedLogger.tree.log("[ads] [aoa] no ad to show");
            if (callbackRef != null) {
                callbackRef.onAdClosed();
            }
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                appOpenAd = null;
                showing = false;
                if (callbackRef != null) {
                    callbackRef.onAdDismissed();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                appOpenAd = null;
                showing = false;
                if (callbackRef != null) {
                    callbackRef.onAdClosed();
                }
            }
        });
        // The callback is attached and showing is set before show, so a second call during the
        // presentation is refused.
        showing = true;
        appOpenAd.show(activity);
    }
}
