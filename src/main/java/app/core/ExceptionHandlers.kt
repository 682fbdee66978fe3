package app.core

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import java.util.ServiceLoader

/**
 * Passes an unhandled coroutine exception to every registered handler and then to the
 * current thread's uncaught exception handler.
 */
object ExceptionHandlers {
    /**
     * The CoroutineExceptionHandler services registered in the app, loaded once, on first use of
     * this object; later registrations are not seen.
     */
    private val handlers: List<CoroutineExceptionHandler> = ServiceLoader.load(
        CoroutineExceptionHandler::class.java, CoroutineExceptionHandler::class.java.classLoader
    ).iterator().asSequence().toList()

    fun handleException(context: CoroutineContext, exception: Throwable) {
        handlers.forEach {
            try {
                it.handleException(context, exception)
            } catch (e: Throwable) {
                val t = Thread.currentThread()
                // A handler rethrowing the same exception passes it on unwrapped; others are
                // wrapped with the original suppressed, and the remaining handlers still run.
                t.uncaughtExceptionHandler.uncaughtException(t, if (exception === e) exception else
                    RuntimeException("Exception while trying to handle coroutine exception", e).apply { addSuppressed(exception) })
            }
        }

        // finally hand it to the thread's uncaught exception handler
        val currentThread = Thread.currentThread()
        // A failure to attach the context must not stop the final handoff.
        runCatching { exception.addSuppressed(CoroutineContextException(context)) }
        currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, exception)
    }
}
