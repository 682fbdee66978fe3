/*
 * Shows an AdMob banner for a host slot and ties it to the Android lifecycle. When the host is
 * ready, onHostReady builds an AdView and picks its size from a number supplied by the host or
 * from refreshInterval. It then either loads the view directly or first runs a DTBAdRequest, whose
 * BannerAdCallback later loads the same view. A successful load hands this ad to adSlot for
 * display. The lifecycle callbacks pause, resume and destroy the view, and getAdView returns null
 * once onDestroy has run, which BannerAdCallback checks before loading.
 */
package net.elrilin.ads.admob;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.lang.ref.WeakReference;

import net.elrilin.ads.share.AdConfig;
import net.elrilin.ads.share.AdHost;
import net.elrilin.ads.share.BaseBannerAd;

import app.core.ForecastLoader;
import app.core.LifecycleHelper;

class AdMobBannerAd extends BaseBannerAd implements DefaultLifecycleObserver {
    /**
     * Created in onHostReady and cleared in onDestroy; it is null before and after those points,
     * which is how BannerAdCallback tells that the banner is gone.
     */
    private AdView adView;
    /**
     * Set only when a bid request is started; onPause stops it.
     */
    private DTBAdRequest dtbRequest;

    AdMobBannerAd(ForecastLoader adSlot, AdConfig config, AdHost host) {
        super(adSlot, config, host);
    }

    static AdView getAdView(AdMobBannerAd ad) {
        return ad.adView;
    }

    @Override
    protected final void onHostReady(@NonNull WeakReference<Activity> activityRef) {
        // The weak reference may already be cleared, and nothing is built for a finishing
        // activity.
        if(activityRef.get() == null || activityRef.get().isFinishing())
            return;

        adView = new AdView(activityRef.get());
        AdSize adSize;
        Activity activity = activityRef.get();
        // When getRetryDelay returns -100 the switch reads refreshInterval instead; any other
        // value is used as is. For example, -100 with refreshInterval 90 gives the adaptive size,
        // while 250 gives LARGE_BANNER.
        int sizeForiDT = host.getRetryDelay() == -100 ? refreshInterval : host.getRetryDelay();
        switch(sizeForiDT)
        {
            case -1:
            case 0:
            case 90:
            {
                if(activity == null || activity.isFinishing()) {
                    adSize = AdSize.BANNER;
                } else {
                    // The adaptive width is in dp: 1080 px at density 2.75 gives 392.7, truncated
                    // to 392.
                    Display display = activity.getWindowManager().getDefaultDisplay();
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    display.getMetrics(outMetrics);
                    float widthPixels = outMetrics.widthPixels;
                    float density = outMetrics.density;
                    int adWidth = (int) (widthPixels / density);
                    adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
                }
                break;
            }
            case 250:
                adSize = AdSize.LARGE_BANNER;
                break;
            case 280:
                adSize = AdSize.LARGE_BANNER;
                break;
            // Unlisted values, such as 50, fall back to the standard BANNER size.
            default:
                adSize = AdSize.BANNER;
                break;
        }
        adView.setAdSize(adSize);
        // With autoRefresh set, the unit id is the literal "0" rather than adUnitId.
        adView.setAdUnitId(autoRefresh ? "0" : this.adUnitId);
        adView.setAdListener(new AdListener() {
                                 @Override
                                 public final void onAdClosed() { }

                                 @Override
                                 public final void onAdFailedToLoad(@NonNull LoadAdError adError) {
                                     super.onAdFailedToLoad(adError);
                                 }

                                 @Override
                                 public final void onAdLoaded() {
                                     // If adSlot is null, a loaded ad is not handed anywhere.
                                     if(adSlot != null) {
                                         adSlot.showBannerAd(AdMobBannerAd.this);
                                     }
                                 }

                                 @Override
                                 public final void onAdOpened() { }
                             }
        );

        // The view is attached before any load starts, so a later load fills a view that is
        // already in place.
        attachView(adView);

        try {
            // The bid path is taken only when the ad is cacheable and has a fallbackUnitId. It
            // asks for a 320x50 slot and lets BannerAdCallback load adView.
            if(!cacheable || fallbackUnitId == null) {
                adView.loadAd(AdRequestFactory.createAdRequest());
            } else {
                dtbRequest = new DTBAdRequest();
                DTBAdSize dtbAdSize = new DTBAdSize(320, 50, fallbackUnitId);
                dtbRequest.setSizes(dtbAdSize);
                dtbRequest.loadAd(new BannerAdCallback(this));
            }
        } catch (Exception e) {
            // Any exception while setting up the bid falls back to a plain AdMob request.
            adView.loadAd(AdRequestFactory.createAdRequest());
        }

    }

    @Override
    public final void onCreate(LifecycleOwner lifecycleOwner) {
        LifecycleHelper.onCreate(this, lifecycleOwner);
    }

    @Override
    public final void onDestroy(@NonNull LifecycleOwner lifecycleOwner) {
        LifecycleHelper.onDestroy(this, lifecycleOwner);
        // Nulling the view after destroy and detach makes later pause, resume and bid callbacks
        // skip it.
        if(adView != null) {
            adView.destroy();
            detachView();
            adView = null;
        }
    }

    @Override
    public final void onPause(@NonNull LifecycleOwner lifecycleOwner) {
        LifecycleHelper.onPause(this, lifecycleOwner);
        if(adView != null) {
            adView.pause();
            // The bid request is only stopped while a view exists.
            if(dtbRequest != null) {
                dtbRequest.stop();
            }
        }
    }

    @Override
    public final void onResume(@NonNull LifecycleOwner lifecycleOwner) {
        LifecycleHelper.onResume(this, lifecycleOwner);
        if(adView != null) {
            adView.resume();
        }
    }

    @Override
    public final void onStart(LifecycleOwner lifecycleOwner) {
        LifecycleHelper.onStart(this, lifecycleOwner);
    }

    @Override
    public final void onStop(LifecycleOwner lifecycleOwner) {
        LifecycleHelper.onStop(this, lifecycleOwner);
    }
}
