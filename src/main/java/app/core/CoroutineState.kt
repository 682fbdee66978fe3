/*
 * Marker states for a suspension point: suspended, not yet decided, or resumed.
 */
package app.core

enum class CoroutineState {
    COROUTINE_SUSPENDED, UNDECIDED, RESUMED
}
