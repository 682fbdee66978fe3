/*
 * A coroutine context key that identifies a thread-context element by its ThreadLocal, so two keys
 * wrapping the same ThreadLocal compare and hash as equal.
 */
package app.core

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

class ThreadLocalKey(private val threadLocal: ThreadLocal<*>) : CoroutineContext.Key<ThreadContextElement<*>> {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ThreadLocalKey) return false
        return threadLocal == other.threadLocal
    }

    override fun hashCode(): Int = threadLocal.hashCode()
    override fun toString(): String = "ThreadLocalKey(threadLocal=$threadLocal)"
}
