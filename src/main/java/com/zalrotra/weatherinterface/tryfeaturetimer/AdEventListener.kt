package com.zalrotra.weatherinterface.tryfeaturetimer

import android.app.Activity
import app.core.RewardedVideoCallback

class AdEventListener(private val activity: TryFeatureTimerActivity) : RewardedVideoCallback {
    /**
     * The controller reports a loaded video through onRewardedVideoClosed and a failed load through
     * onRewardedVideoStarted (see net.elrilin.ads.admob.AdMobRewardedAd): only a loaded video can be
     * shown.
     */
    override fun onRewardedVideoClosed() {
        activity.adLoaded = true
    }

    override fun onRewardedVideoStarted() {
        activity.adLoaded = false
    }

    override fun onRewardedVideoCompleted() {
        with(activity) {
            // Finishing the ad returns RESULT_OK with user_action=watch_ad to the caller.
            intent.putExtra("user_action", "watch_ad")
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
