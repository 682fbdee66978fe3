package app.core

import android.app.Activity
import android.content.Context
import com.google.android.play.core.assetpacks.AssetPackManagerFactory
import com.google.android.play.core.assetpacks.AssetPackState
import com.google.android.play.core.assetpacks.AssetPackStatus
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import java.lang.ref.WeakReference
import kotlin.Unit

class AssetPacksManager(context: Context) : ModuleChecker {
    private val assetPackManager = AssetPackManagerFactory.getInstance(context.applicationContext)


    /**
     * Event flow of asset packs
     */
    private val eventFlow = MutableSharedFlow<ThemeEvent>(1, 1, BufferOverflow.DROP_OLDEST)

    /**
     * Names of the asset packs that currently have a location
     */
    private val namesFlow = MutableStateFlow(assetPackManager.getPackLocations().keys.toList())

    /**
     * Returns true if the pack has a non-empty location
     */
    override fun isPackAvailable(moduleName: String): Boolean {
        // Null location and empty location both count as unavailable.
        return assetPackManager.getPackLocation(moduleName)?.assetsPath().isNullOrEmpty().not()
    }

    /**
     * Names of the most recently requested asset packs
     */
    private var moduleNames: List<String>? = null

    /**
     * Requests the given packs and forwards their state updates to [listener] and [eventFlow]
     */
    override fun requestPacks(
            assetPacks: Array<out String>,
            activity: WeakReference<Activity>,
            listener: (ThemeEvent) -> Unit
    ) {
        // Listeners from earlier calls are removed before one is registered; the failure and stop
        // branches below also remove all listeners.
        assetPackManager.clearListeners()
        assetPackManager.registerListener { state ->
            onStateUpdate(listener, activity, state)
        }
        // Kept so the most recent request can be looked up later; duplicates removed.
        assetPacks
                .toList()
                .distinct()
                .also { moduleNames = it }

        // Duplicate names are dropped so each pack is fetched once.
        assetPackManager.fetch(assetPacks.toList().distinct())
    }

    /**
     * Function that returns the path of the requested pack
     */
    override fun getPackLocation(assetPack: String): String? {
        return assetPackManager.getPackLocation(assetPack)?.assetsPath()
    }


    /**
     * Listener for state updates
     */
    private fun onStateUpdate(
            listener: (ThemeEvent) -> Unit,
            activity: WeakReference<Activity>,
            state: AssetPackState
    ) {
        TaggedLogger.tree.log("state: $state")
        // Only the statuses listed below are handled; any other status is logged and otherwise
        // ignored.
        when (state.status()) {
            // This status and the next failure branch both report the error code and then stop
            // listening.
            AssetPackStatus.UNKNOWN -> {
                TaggedLogger.tree.tag("AssetPacksManager").log(state.errorCode().toString())
                eventFlow.tryEmit(ThemeEvent.Failed(state.errorCode()))
                listener.invoke(ThemeEvent.Failed(state.errorCode()))
                assetPackManager.clearListeners()
            }
            // Completion keeps the listener registered so other packs in the same request still
            // report.
            AssetPackStatus.COMPLETED -> {
                eventFlow.tryEmit(ThemeEvent.Completed(listOf(state.name())))
                listener.invoke(ThemeEvent.Completed(listOf(state.name())))

            }
            AssetPackStatus.FAILED -> {
                TaggedLogger.tree.tag("AssetPacksManager").log(state.errorCode().toString())
                eventFlow.tryEmit(ThemeEvent.Failed(state.errorCode()))
                listener.invoke(ThemeEvent.Failed(state.errorCode()))
                assetPackManager.clearListeners()
            }
            // Stopped goes only to the listener, not to the event flow.
            AssetPackStatus.CANCELED -> {
                listener.invoke(ThemeEvent.Stopped)
                assetPackManager.clearListeners()

            }
            // Needs a live activity; if it has been collected, the prompt is skipped.
            AssetPackStatus.WAITING_FOR_WIFI -> {
                activity.get()?.let {
                    assetPackManager.showCellularDataConfirmation(it)
                }

            }
            // Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives 25. A
            // zero total throws and is reported as 0.
            AssetPackStatus.DOWNLOADING -> {
                val percent = runCatching {
                    (state.bytesDownloaded() * 100 / state.totalBytesToDownload()).toInt()
                }.getOrDefault(0)
                eventFlow.tryEmit(ThemeEvent.Progress(percent))
                listener.invoke(ThemeEvent.Progress(percent))
            }
        }
    }
}
