/*
 * When run, resumes the stored continuation with Unit through the given TaskDispatcher.
 */
package app.core

internal class ResumeRunnable(private val token: TaskDispatcher, continuation: kotlinx.coroutines.f<Unit>) : Runnable {

    private val continuation: ResumableContinuation<Unit> = continuation

    final override fun run() {
        continuation.resumeOn(token, Unit)
    }
}
