/*
 * Every method takes pack names: isPackAvailable and getPackLocation ask about one pack, and
 * getPackLocation may return null. requestPacks fetches several packs, holds the activity only
 * weakly and reports ThemeEvent values to the listener.
 */
package app.core

import android.app.Activity
import java.lang.ref.WeakReference
import kotlin.Unit

/**
 * Theme asset packs (Play Asset Delivery): whether one is installed, fetching them, and where an
 * installed one lives.
 */
interface ModuleChecker {
    fun isPackAvailable(moduleName: String): Boolean

    fun requestPacks(assetPacks: Array<out String>, activity: WeakReference<Activity>, listener: (ThemeEvent) -> Unit)

    fun getPackLocation(assetPack: String): String?
}
