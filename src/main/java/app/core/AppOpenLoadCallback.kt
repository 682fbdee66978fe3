/*
 * Handles the result of an app-open ad load for the controller that started it. On failure it logs
 * the error code, message and response info and tells the optional listener. On success it stores
 * the ad and the current time on the owner before telling the listener. Both paths end with
 * AdMobSdkController.finishLoading(owner).
 */
package app.core

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

class AppOpenLoadCallback internal constructor(
    private val listener: AdActivityCallback?,
    private val owner: AdMobSdkController
) : AppOpenAd.AppOpenAdLoadCallback() {
    override fun onAdFailedToLoad(loadError: LoadAdError) {
        val logger = TaggedLogger.tree
        logger.log("[ads] [aoa] loadAd - Ad failed to load, code: ${loadError.code}")
        logger.log("[ads] [aoa] loadAd - Ad failed to load, message: ${loadError.message}")
        logger.log("[ads] [aoa] loadAd - Ad failed to load, reason: ${loadError.responseInfo}")
        listener?.onAdFailedToLoad()
        AdMobSdkController.finishLoading(owner)
    }

    override fun onAdLoaded(loadedAd: AppOpenAd) {
        TaggedLogger.tree.log("[ads] [aoa] loadAd - Ad Loaded")
        owner.setAppOpenAd(loadedAd)
        owner.setLoadTime(BaseAdManager.currentTime())
        listener?.onAdLoaded()
        AdMobSdkController.finishLoading(owner)
    }
}
