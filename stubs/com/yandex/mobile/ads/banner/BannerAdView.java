// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), an ad network that is not rebuilt here:
// only the members the app calls. No ad is ever served: a banner load ends in onAdFailedToLoad
// (no fill), posted to the main thread.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;

/** A banner view that stays empty: each load ends in onAdFailedToLoad. */
public final class BannerAdView extends RelativeLayout {
    private AdSize adSize;
    private String adUnitId;
    private BannerAdEventListener listener;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(new AdRequestError(AdRequestError.NO_FILL, "No fill"));
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
