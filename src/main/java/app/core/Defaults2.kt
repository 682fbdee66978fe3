/*
 * Exposes default flags of zero, plus the default style and layout, as static values.
 */
package app.core

object Defaults2 {
    const val DEFAULT_FLAGS = 0
    @JvmStatic
    val defaultStyle = DefaultStyle
    @JvmStatic
    val defaultLayout = DefaultLayout
}
