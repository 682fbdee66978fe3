/*
 * The message is the context's toString, worked out each time it is read; returning this from
 * fillInStackTrace skips capturing a stack, so creating one is cheap.
 */
package app.core

import kotlin.coroutines.CoroutineContext

/**
 * Attached as a suppressed exception to an unhandled coroutine exception, so the report names the
 * coroutine context it happened in. It carries no stack trace of its own.
 */
class CoroutineContextException(private val context: CoroutineContext) : RuntimeException() {
    override val message: String
        get() = context.toString()

    override fun fillInStackTrace(): Throwable = this
}
