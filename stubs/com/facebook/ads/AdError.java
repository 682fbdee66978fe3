// Stand-in for Meta Audience Network (com.facebook.ads), an ad network that is not rebuilt here: only
// the members the app calls. No ad is ever served: every load is logged (tag "AudienceNetworkAds") and
// ends in the listener's onError (no fill), posted to the main thread.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class AdError {
    public static final int NO_FILL_ERROR_CODE = 1001;

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** (Stand-in only) logs the request and tells the listener, on the main thread, that the ad's load found no fill. */
    static void noFill(Ad ad, AdListener listener) {
        Log.i("AudienceNetworkAds", (ad instanceof InterstitialAd ? "interstitial" : "banner") + " ad request: no fill");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError(ad, new AdError(NO_FILL_ERROR_CODE, "No fill"));
            }
        });
    }
}
