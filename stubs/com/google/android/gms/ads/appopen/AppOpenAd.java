// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which needs Google Play services on a
// device and is not rebuilt here: only the members the app calls. No ad is ever served: every load is
// logged (tag "Ads") and ends in its failure callback (no fill), posted to the main thread as the SDK
// does, and nothing is shown.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;

/** Never loaded here: load ends in the callback's onAdFailedToLoad, so no instance is handed out. */
public abstract class AppOpenAd {
    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
        // Ignores the context, unit id and request and always fails with no fill, where the SDK
        // sends an ad request.
        MobileAds.noFill("app open", callback::onAdFailedToLoad);
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
