// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), an ad network that is not rebuilt here:
// only the members the app calls. No ad is ever served: a banner load ends in onAdFailedToLoad
// (no fill), posted to the main thread.
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MobileAds {
    private static boolean userConsent;
    private static boolean locationConsent;

    private MobileAds() {
    }

    /** Initialization completes at once. */
    public static void initialize(Context context, InitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onInitializationCompleted);
    }

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }

    public static void setLocationConsent(boolean consent) {
        locationConsent = consent;
    }
}
