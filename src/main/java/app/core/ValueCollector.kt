package app.core

/**
 * [ValueCollector] is used to emit values into the underlying collector.
 */
public fun interface ValueCollector<in T> {
    /** Emits the next [value]. */
    public suspend fun emit(value: T)
}
