/*
 * Serves AdMob banner requests through Yandex: requestBannerAd parses the server parameter as
 * JSON, builds a Yandex size and request, and starts a BannerAdView whose events go to one shared
 * listener. That listener forwards loads, maps failure codes onto AdMob error codes, and turns
 * leaving the app into click, left-application and opened callbacks. The listener and banner
 * fields are set per request and read inside the callbacks, so requestBannerAd must run before any
 * event arrives; onDestroy releases the view.
 */
package net.elrilin.ads.admob.yandex;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import app.core.TaggedLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AdMob custom event that loads Yandex banner ads.
 */
public class YandexBanner implements CustomEventBanner {

    /**
     * Set on each request and read by every callback in eventListener.
     */
    private CustomEventBannerListener listener;
    private String blockId;
    private String adWidth;
    private String adHeight;
    private BannerAdView bannerView;

    /**
     * One instance for the life of this object; it reads listener and bannerView when a callback
     * fires, so it follows whichever request ran last.
     */
    private final BannerAdEventListener eventListener = new BannerAdEventListener() {
        @Override
        public void onAdLoaded() {
            listener.onAdLoaded(bannerView);
        }

        @Override
        public void onAdFailedToLoad(AdRequestError adRequestError) {
            // map the Yandex error code to an AdMob error code
            int error;
            // Yandex codes 1 and 5 become 0, 2 becomes 1, 3 becomes 2, and any other code becomes
            // 3; for example, code 4 is reported as error 3.
            switch (adRequestError.getCode()) {
                case 1:
                case 5:
                    error = 0;
                    break;

                case 2:
                    error = 1;
                    break;

                case 3:
                    error = 2;
                    break;

                default:
                    error = 3;
                    break;
            }
            listener.onAdFailedToLoad(new AdError(error, "yandex", ""));
        }

        @Override
        public void onLeftApplication() {
            // Apart from load results, this is the only Yandex event passed to AdMob; the Yandex
            // click callback below does nothing, so clicks are reported from here.
            listener.onAdClicked();
            listener.onAdLeftApplication();
            listener.onAdOpened();
        }

        @Override
        public void onReturnedToApplication() {
        }

        @Override
        public void onAdClicked() {
        }

        @Override
        public void onImpression(@Nullable ImpressionData impressionData) {
            // nothing to do
        }
    };

    @Override
    public void requestBannerAd(Context context,
                                CustomEventBannerListener listener, String id, com.google.android.gms.ads.AdSize adSize, MediationAdRequest adRequest, Bundle customEventExtras) {
        this.listener = listener;
        if (listener == null) {
            TaggedLogger.tree.tag("ads");
            TaggedLogger.tree.error("customEventBannerListener must not be null");
            return;
        }

        // This first pass only checks for a non-empty blockID; a parse error or a missing key
        // counts as invalid and leads to error 3.
        boolean isValidBlockId;
        try {
            JSONObject rootObject = new JSONObject(id);
            String blockId = rootObject.getString("blockID");
            isValidBlockId = !TextUtils.isEmpty(blockId);
        } catch (JSONException e) {
            isValidBlockId = false;
        }

        if (isValidBlockId) {
            try {
                // Parses again to fill the fields; absent adWidth or adHeight make
                // Integer.parseInt fail in buildAdSize, which then falls back to the AdMob size.
                JSONObject rootObject = new JSONObject(id);
                blockId = rootObject.getString("blockID");
                adWidth = rootObject.optString("adWidth");
                adHeight = rootObject.optString("adHeight");

                AdSize size = buildAdSize(adSize);
                AdRequest defaultAdRequest = buildAdRequest(adRequest);

                bannerView = new BannerAdView(context);
                bannerView.setAdSize(size);
                bannerView.setAdUnitId(blockId);
                bannerView.setBannerAdEventListener(eventListener);
                bannerView.setGravity(Gravity.CENTER);
                bannerView.loadAd(defaultAdRequest);
            } catch (JSONException e) {
                listener.onAdFailedToLoad(new AdError(3, "yandex", ""));
            }
        } else {
            listener.onAdFailedToLoad(new AdError(3, "yandex", ""));
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    public void onResume() {
    }


    /**
     * Prefers the adWidth and adHeight from the server parameter; if either is not an integer it
     * uses the AdMob size, or 0x0 when that is null. Any height outside 1 to 90 becomes the 320x50
     * banner: 300x250 and 0x0 both end as 320x50, while 728x90 is kept.
     */
    private AdSize buildAdSize(com.google.android.gms.ads.AdSize adSize) {
        AdSize result;
        try {
            int width = Integer.parseInt(adWidth);
            int height = Integer.parseInt(adHeight);
            result = new AdSize(width, height);

            if (result.getHeight() <= 0 || result.getHeight() > 90) {
                result = AdSize.BANNER_320x50;
            }
        } catch (NumberFormatException ex) {
            int width = (adSize != null) ? adSize.getWidth() : 0;
            int height = (adSize != null) ? adSize.getHeight() : 0;
            result = new AdSize(width, height);

            if (result.getHeight() <= 0 || result.getHeight() > 90) {
                result = AdSize.BANNER_320x50;
            }
        }
        return result;
    }

    /**
     * Tags every request with mediation_network=admob and copies the AdMob request's location and
     * its keywords as context tags; with a null request only the tag is set.
     */
    private static AdRequest buildAdRequest(MediationAdRequest adMobRequest) {
        AdRequest.Builder builder = new AdRequest.Builder();
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("mediation_network", "admob");
        builder.setParameters(parameters);

        if (adMobRequest != null) {
            Location location = adMobRequest.getLocation();
            builder.setLocation(location);

            Set<String> keywords = adMobRequest.getKeywords();
            if (keywords != null) {
                builder.setContextTags(new ArrayList<>(keywords));
            }
        }
        return builder.build();
    }
}
