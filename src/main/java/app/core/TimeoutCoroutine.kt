/*
 * A scoped coroutine that, when run as a Runnable, cancels itself with a
 * TimeoutCancellationException giving its time in milliseconds. Its debug name also shows that
 * time.
 */
package app.core

import kotlin.coroutines.Continuation

private class TimeoutCoroutine<U, in T : U>(
    @JvmField val time: Long,
    uCont: Continuation<U>
) : ScopeCoroutine<T>(uCont, uCont.context), Runnable {
    override fun run() {
        cancelCoroutine(TimeoutCancellationException("Timed out waiting for $time ms", this))
    }

    override fun nameString(): String =
        super.nameString() + "(timeMillis=$time)"
}
