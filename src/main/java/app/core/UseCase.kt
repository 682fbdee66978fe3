/*
 * Subclasses put the work in execute. Coroutine callers use invoke, which switches to the
 * dispatcher and resumes with execute's result or rethrows its exception.
 */
package app.core

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * One unit of work of the app (a check, a download). execute does the work on the caller's
 * thread; invoke runs it on the dispatcher given at construction.
 */
abstract class UseCase<in P, R>(private val executionDispatcher: CoroutineDispatcher) {

    abstract fun execute(parameters: P): R

    suspend operator fun invoke(parameters: P): R = withContext(executionDispatcher) {
        execute(parameters)
    }
}
