/*
 * Fold step over context elements that becomes true once any element is a StateHolder.
 */
package app.core

internal val HasFailureAccumulator = { hasFailure: Boolean, element: CoroutineContext.Element ->
    hasFailure || element is StateHolder
}
