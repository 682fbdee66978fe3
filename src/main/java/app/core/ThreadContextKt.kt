/*
 * Sets the value of every ThreadContextElement in a coroutine context and later undoes it;
 * updateThreadContext returns a token that restoreThreadContext needs, along with the same
 * context. The token is EMPTY_THREAD_MARKER with no elements, the sole element's old value with
 * one, or a ThreadContextState holding all old values with two or more.
 */
package app.core

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element

/*
 * Utilities for thread context.
 */

@JvmField
internal val EMPTY_THREAD_MARKER = Symbol("NO_THREAD_ELEMENTS")

// countOrElement is either: number of ThreadContextElement in the context or a ThreadContextElement itself
private val COUNT_FOLD: (Any?, Element) -> Any? =
    { countOrElement, element ->
        if (element is ThreadContextElement<*>) { // slow-path
            (countOrElement as? Int ?: 1).let { n -> if (n == 0) element else n + 1 }
        } else
            countOrElement
    }

private val FIND_ELEMENT: (ThreadContextElement<*>?, Element) -> ThreadContextElement<*>? =
    { found, element ->
        found ?: (element as? ThreadContextElement<*>)
    }

private val UPDATE_ELEMENT: (ThreadContextState, Element) -> ThreadContextState =
    { state, element ->
        if (element is ThreadContextElement<*>) {
            val oldValue = element.update(state.context)
            state.append(element, oldValue)
        }
        state
    }

@Suppress("UNCHECKED_CAST")
internal fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    when {
        oldState === EMPTY_THREAD_MARKER -> return
        oldState is ThreadContextState -> oldState.restore(context)
        else -> {
            // Exactly one element: oldState is its old value, so find that element and hand it
            // back.
            val element = context.fold(null, FIND_ELEMENT) as ThreadContextElement<Any?>
            element.restore(oldState)
        }
    }
}

/**
 * Folds from 0: the first element turns 0 into that element, the second into 2, then 3, and so on.
 */
internal fun threadContextSize(context: CoroutineContext) =
    context.fold(0, COUNT_FOLD)!!

internal fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    // A non-null oldState is taken as a result already computed by threadContextSize.
    val count = oldState ?: threadContextSize(context)
    return when {
        count === 0 -> EMPTY_THREAD_MARKER
        count is Int -> context.fold(ThreadContextState(context, count), UPDATE_ELEMENT)
        else -> (count as ThreadContextElement<*>).update(context)
    }
}
