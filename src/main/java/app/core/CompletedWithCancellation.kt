/*
 * Pairs a result with an onCancellation callback that takes a Throwable.
 */
package app.core

internal data class CompletedWithCancellation(
    @JvmField val result: Any?,
    @JvmField val onCancellation: (Throwable) -> Unit
)
