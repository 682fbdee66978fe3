/*
 * Keeps loaded native ad views in a SparseArray keyed by list position and publishes it through a
 * MutableStateFlow. Key -1 holds one placeholder view that has not been placed yet. The subclass's
 * loadNativeAd is called from init and passes each ad to addNativeAdView. That method fills the
 * first key mapped to null, or the -1 slot, and then notifies the AdLoadListener. setPosition
 * later moves the placeholder, or a pending view, onto a real position. Every change assigns a
 * fresh clone, and onResume empties everything once lastLoadTime is older than cacheDuration
 * minutes.
 */
package net.elrilin.ads.share

import android.util.SparseArray
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.core.AdLoadListener
import app.core.ForecastLoader
import app.core.ColorScheme
import app.core.ViewCache
import com.google.android.gms.ads.nativead.NativeAdView
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.ArrayList
import java.util.concurrent.TimeUnit

abstract class BaseNativeAdLoader(
    protected val networkInitialization: ForecastLoader,
    adNetwork: AdConfig,
    protected val options: AdHost
) : DefaultLifecycleObserver, ViewCache {
    /**
     * Stays null until setListener is called; until then, loaded ads are published without any
     * notification.
     */
    private var adLoader: AdLoadListener? = null
    /**
     * Set in init, removeView and setPosition, and compared against cacheDuration in onResume.
     */
    private var lastLoadTime: Long
    private val nativeAdList: MutableStateFlow<SparseArray<View>>
    /**
     * Views waiting for a slot; setPosition takes the first one when there is no placeholder.
     */
    private val pendingViews: MutableList<View?> = ArrayList<View?>()

    final override val views: MutableStateFlow<SparseArray<View>>
        get() = nativeAdList

    final override fun setPosition(position: Int) {
        val current = nativeAdList.value
        // A key that already exists returns early even when it maps to null, so setPosition never
        // fills a reserved empty slot; addNativeAdView fills those.
        if (current.get(position) != null || current.indexOfKey(position) >= 0) return

        // Use the placeholder (stored at -1) for this slot
        var adView = current.get(-1)
        // Working on a clone gives the flow a new instance. StateFlow skips a value equal to the
        // current one, and SparseArray uses reference equality, so mutating in place would emit
        // nothing.
        val newList = current.clone()

        if (adView == null) {
            // No placeholder, take a pending view instead
            adView = pendingViews.firstOrNull()
            // With no pending view this stores null, which reserves the key. For example,
            // setPosition(3) on an empty array gives {3:null}, and the next addNativeAdView places
            // its ad at key 3.
            newList.put(position, adView)
            removeView(1)
            lastLoadTime = System.currentTimeMillis()
        } else {
            // Reuse the placeholder for this position
            newList.remove(-1)
            newList.put(position, adView)
        }

        // Dropping the placed view here stops it from being handed to another position.
        pendingViews.remove(adView)
        nativeAdList.value = newList
    }

    override fun removeView(removeCount: Int) {
        lastLoadTime = System.currentTimeMillis()
    }

    protected abstract fun loadNativeAd(
        altUnitId: String?, enableRefresh: Boolean, options: ColorScheme?,
        layout: String
    )

    /**
     * nativeAdList is assigned before loadNativeAd, so a subclass can call addNativeAdView during
     * construction; fields declared in the subclass are not yet initialised at that point.
     */
    init {
        lastLoadTime = System.currentTimeMillis()
        nativeAdList = MutableStateFlow(SparseArray<View>())
        options.lifecycleOwner.lifecycle.addObserver(this)

        loadNativeAd(
            adNetwork.getAltUnitId(options.unitId),
            adNetwork.isRefreshEnabled,
            options.loader,
            options.label
        )
    }

    // Puts the ad into the first empty slot, or at -1 as placeholder when there is none
    protected fun addNativeAdView(adView: NativeAdView) {
        pendingViews.add(adView)

        // Keys are kept in ascending order, so the lowest reserved key wins; for example, {2:null,
        // 5:null} fills key 2.
        val vacantIndex = nativeAdList.value.indexOfValue(null)
        // With no reserved key, the ad goes to -1 and replaces any placeholder already there.
        val position = if (vacantIndex >= 0) nativeAdList.value.keyAt(vacantIndex) else -1

        val newList = nativeAdList.value.clone()
        newList.put(position, adView)

        pendingViews.remove(adView)
        nativeAdList.value = newList

        adLoader?.onAdLoaded()
    }

    fun setListener(listener: AdLoadListener) {
        adLoader = listener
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
        // Check if ad is expired based on cache duration
        if (System.currentTimeMillis() - lastLoadTime >
            TimeUnit.MINUTES.toMillis(options.cacheDuration)
        ) {
            // Clearing in place before the replacement means any code still holding the old array
            // also sees it empty.
            nativeAdList.value.clear()
            pendingViews.clear()
            nativeAdList.value = SparseArray<View>()
            removeView(1)
        }
    }

    final override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    final override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }
}
