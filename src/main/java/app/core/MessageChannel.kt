/*
 * Joins a coroutine scope and a send channel into one type.
 */
package app.core

public interface MessageChannel<E> : CoroutineScope, SendChannel<E>
