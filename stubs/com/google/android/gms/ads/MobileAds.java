// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which needs Google Play services on a
// device and is not rebuilt here: only the members the app calls. No ad is ever served: every load is
// logged (tag "Ads") and ends in its failure callback (no fill), posted to the main thread as the SDK
// does, and nothing is shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;
import java.util.function.Consumer;

public final class MobileAds {
    private static float appVolume = 1f;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        initialize(context, null);
    }

    /** Initialization completes at once, with no mediation adapter. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            Map<String, AdapterStatus> adapters = Collections.emptyMap();
            // Reports an empty adapter map as soon as the main thread is free, where the SDK
            // reports its adapters' states once they have started.
            new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(() -> adapters));
        }
    }

    public static void setAppVolume(float volume) {
        // Only stored here; no ad plays here, so nothing reads it.
        appVolume = volume;
    }

    /** (Stand-in only) logs a request of the given format and posts its no-fill failure to the main thread. */
    public static void noFill(String format, Consumer<LoadAdError> onFailed) {
        Log.i("Ads", format + " ad request: no fill");
        new Handler(Looper.getMainLooper()).post(() -> onFailed.accept(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads")));
    }
}
