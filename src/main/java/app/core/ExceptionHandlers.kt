package app.core

import app.core.ag
import app.core.wf

/**
 * Passes an unhandled coroutine exception to every registered handler and then to the
 * current thread's uncaught exception handler.
 */
object ExceptionHandlers {
    /**
     * Loaded once, on first use of this object; later registrations are not seen.
     */
    private val handlers: List<ag> = HandlerLoader.handlerIterator().asSequence().toList()

    fun handleException(context: wf, exception: Throwable) {
        handlers.forEach {
            try {
                it.v(context, exception)
            } catch (e: Throwable) {
                val t = Thread.currentThread()
                // A handler rethrowing the same exception passes it on unwrapped; others are
                // wrapped with the original suppressed, and the remaining handlers still run.
                t.uncaughtExceptionHandler.uncaughtException(t, if (exception === e) exception else
                    RuntimeException("Exception while trying to handle coroutine exception", e).apply { ThrowableUtils.addSuppressedSafe(this, exception) })
            }
        }

        // finally hand it to the thread's uncaught exception handler
        val currentThread = Thread.currentThread()
        // A failure to attach the context must not stop the final handoff.
        runCatching { ThrowableUtils.addSuppressedSafe(exception, CoroutineContextException(context)) }
        currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, exception)
    }
}
