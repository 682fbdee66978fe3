/*
 * Shows an Audience Network banner 50 dp high once the host activity is ready: onHostReady creates
 * the AdView, attaches it through the base class, and starts a load whose success hands the banner
 * to the slot loader. Lifecycle events go to LifecycleHelper, and onDestroy also destroys and
 * detaches the view.
 */
package net.elrilin.ads.fan;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.lang.ref.WeakReference;

import net.elrilin.ads.share.AdConfig;
import net.elrilin.ads.share.AdHost;
import net.elrilin.ads.share.BaseBannerAd;

import app.core.ForecastLoader;
import app.core.LifecycleHelper;

class FANBannerAd extends BaseBannerAd implements DefaultLifecycleObserver {
    private AdView adView;

    FANBannerAd(ForecastLoader queue, AdConfig config, AdHost host) {
        super(queue, config, host);
    }

    @Override
    protected void onHostReady(@androidx.annotation.NonNull WeakReference<Activity> hostActivity) {
        // A missing, collected or finishing activity creates nothing, so adView stays null and
        // onDestroy skips its cleanup.
        if (hostActivity != null && hostActivity.get() != null && !hostActivity.get().isFinishing()) {
            Context context = hostActivity.get();
            adView = new AdView(context, adUnitId, AdSize.BANNER_HEIGHT_50);
            // The view is attached before the load starts; it is shown only once onAdLoaded passes
            // it to the slot.
            attachView(adView);

            AdListener listener = new AdListener() {

                @Override
                public void onError(Ad ad, AdError error) {
                    error.getErrorMessage();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // adSlot is read when the load finishes, not when it starts, and a null slot
                    // means the loaded banner is never shown.
                    ForecastLoader slot = FANBannerAd.this.adSlot;
                    if (slot != null) {
                        slot.showBannerAd(FANBannerAd.this);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };


            AdView.AdViewLoadConfig loadAdConfig = adView.buildLoadAdConfig()
                    .withAdListener(listener)
                    .build();
            adView.loadAd(loadAdConfig);
        }
    }

    @Override
    public void onCreate(@androidx.annotation.NonNull LifecycleOwner owner) {
        LifecycleHelper.onCreate(this, owner);
    }

    @Override
    public void onStart(@androidx.annotation.NonNull LifecycleOwner owner) {
        LifecycleHelper.onStart(this, owner);
    }

    @Override
    public void onResume(@androidx.annotation.NonNull LifecycleOwner owner) {
        LifecycleHelper.onResume(this, owner);
    }

    @Override
    public void onPause(@androidx.annotation.NonNull LifecycleOwner owner) {
        LifecycleHelper.onPause(this, owner);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        LifecycleHelper.onDestroy(this, owner);
        // Guarded because adView exists only if onHostReady passed its checks; setting it to null
        // makes a second onDestroy do no more.
        if (adView != null) {
            adView.destroy();
            detachView();
            adView = null;
        }
    }

    @Override
    public void onStop(@androidx.annotation.NonNull LifecycleOwner owner) {
        LifecycleHelper.onStop(this, owner);
    }
}
