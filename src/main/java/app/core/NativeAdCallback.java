/*
 * Forwards two untyped arguments: execute casts them to AppServices and WeatherLocation for
 * resolveLocation, and onNativeAdLoaded to AdMobNativeAdLoader and String for handleAdLoaded, so
 * arguments not matching the role used make the cast throw.
 */
package app.core;

import com.google.android.gms.ads.nativead.NativeAd;

import net.elrilin.ads.admob.AdMobNativeAdLoader;

public final class NativeAdCallback implements GuardedExecutor.Executable, SyncHandler.Action, NativeAd.OnNativeAdLoadedListener {
    public final Object arg1;
    public final Object arg2;

    public NativeAdCallback(Object arg1, Object arg2) {
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final Object execute() {
        return AppServices.resolveLocation((AppServices) arg1, (WeatherLocation) arg2);
    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        AdMobNativeAdLoader.handleAdLoaded((AdMobNativeAdLoader) arg1, (String) arg2, nativeAd);
    }
}
