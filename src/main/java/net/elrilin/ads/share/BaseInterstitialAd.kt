/*
 * Base class for interstitial ads that attaches to the host's lifecycle and starts loading from
 * its constructor. The init block registers the lifecycle observer, copies the activity reference,
 * reads the fill flag and an optional fallback unit from AdConfig, and then calls the subclass's
 * loadAd2. maybeShow counts shows at random according to adVolume. onResume resets loadTime once
 * the ad is older than cacheDuration minutes. Most lifecycle callbacks are final and only forward
 * to the defaults.
 */
package net.elrilin.ads.share

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.core.ForecastLoader
import app.core.InterstitialAd2
import app.core.TaggedLogger
import java.lang.ref.WeakReference
import java.util.Random
import java.util.concurrent.TimeUnit

abstract class BaseInterstitialAd(
    @JvmField val networkInitialization: ForecastLoader,
    adNetwork: AdConfig,
    private val adOptions: AdHost
) :
    DefaultLifecycleObserver,
    InterstitialAd2 {
    /**
     * Copied from AdConfig.isAllowFill during construction.
     */
    @JvmField protected var isReady = false
    @JvmField protected val activityRef: WeakReference<Activity>
    @JvmField protected var fallbackUnitId: String? = null
    private var shownCount = 0
    private var loadTime: Long = System.currentTimeMillis()

    init {
        // If the lifecycle has already started, addObserver replays onCreate, onStart and onResume
        // here at once. onResume therefore runs before loadAd2, but loadTime and adOptions are
        // already set because their initialisers come earlier.
        adOptions.lifecycleOwner.lifecycle.addObserver(this)
        activityRef = adOptions.activityRef

        val unit = adNetwork.getUnitIdOrDefault(adOptions.unitId)
        isReady = adNetwork.isAllowFill
        // fallbackUnitId is set only when the parent config has a fallback unit for this tag; otherwise
        // it stays null.
        val altUnitId = adNetwork.parent?.getFallbackUnitId(adOptions.unitId)
        if (altUnitId != null) {
            fallbackUnitId = altUnitId
        }
        // Runs inside the base constructor, before subclass fields are initialised, so overrides
        // of loadAd2 must not rely on them. It receives the tag's own unit, not fallbackUnitId.
        loadAd2(unit, adNetwork.isRefreshEnabled)
    }

    final override fun maybeShow(adVolume: Int) {
        // nextInt(100) gives 0 to 99, so the chance is (adVolume+1)%. For example, adVolume 0
        // gives 1%, 49 gives 50%, and 99 or more always counts. Counting stops once shownCount
        // reaches 100.
        if (Random().nextInt(100) < adVolume + 1 && shownCount < 100) {
            incrementShown()
        }
    }

    /**
     * Called once from the base init block.
     */
    protected abstract fun loadAd2(unit: String?, refreshEnabled: Boolean)

    open fun resetLoadTime() {
        loadTime = System.currentTimeMillis()
    }

    open fun incrementShown() {
        shownCount++
    }

    final override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    final override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    final override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        val diffLoad = System.currentTimeMillis() - loadTime
        TaggedLogger.tree.log("[AD-INT] diffLoad $diffLoad")
        // cacheDuration is in minutes; for example, 60 becomes 3,600,000 ms. Only resetLoadTime is
        // called here, and because it is open, a subclass can override it to reload.
        if (diffLoad > TimeUnit.MINUTES.toMillis(adOptions.cacheDuration)) {
            TaggedLogger.tree.log("[AD-INT] ad expired, load for a new one")
            resetLoadTime()
        }
    }

    final override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    final override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }
}
