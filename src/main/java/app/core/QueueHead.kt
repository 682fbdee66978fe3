/*
 * Fixed head node: r() always returns false, and s() always throws IllegalStateException.
 */
package app.core

open class QueueHead : kotlinx.coroutines.internal.a() {
    final override fun r(): Boolean {
        return false
    }

    final override fun s(): Boolean {
        throw IllegalStateException("head cannot be removed".toString())
    }
}
