/*
 * Base for emitters that send one value or every value from an iterator.
 */
package app.core

public abstract class AbstractEmitter<T> {

    @Suppress("UNUSED")
    public abstract suspend fun emit(value: T)
    public abstract suspend fun emitAll(flow: Iterator<T>)
}
