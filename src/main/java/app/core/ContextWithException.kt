/*
 * Forwards every context operation to the wrapped context while carrying a Throwable.
 */
package app.core

import kotlin.coroutines.CoroutineContext

class ContextWithException(
        private val delegate: CoroutineContext,
        val exception: Throwable
) : CoroutineContext by delegate
