package app.core

/**
 * A state change of a theme asset-pack request (ModuleChecker.requestPacks).
 */
sealed class ThemeEvent {
    /** Download progress in percent. */
    data class Progress(val percent: Int) : ThemeEvent()

    /** These packs are installed and can be used. */
    data class Completed(val moduleNames: List<String>) : ThemeEvent()

    /** The request failed with this AssetPackErrorCode. */
    data class Failed(val errorCode: Int) : ThemeEvent()

    /** The request was cancelled. */
    object Stopped : ThemeEvent()
}
