package app.core

import kotlinx.coroutines.q

/**
 * Handle that links a child to its parent.
 */
internal interface ChildJob : ChildHandle {
    /**
     * Nullable, so code using this link must handle a missing parent.
     */
    val parent: q?
    fun cancelWith(cause: Throwable): Boolean
}
