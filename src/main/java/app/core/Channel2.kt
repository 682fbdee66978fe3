/*
 * Send side of a channel: send, try to send, close, observe close.
 */
package app.core

interface Channel2 <in E> {

    fun invokeOnClose(handler: Function1<Throwable, Unit>)

    fun trySendValue(element: E): Any

    val isFull: Boolean

    fun close(cause: Throwable?): Boolean

    suspend fun sendValue(element: E)
}
