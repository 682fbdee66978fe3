package app.core

/**
 * Holds a shared zero constant usable as a compile-time default.
 */
object Defaults {

    const val ZERO = 0

}
