/*
 * Receive side of a channel: suspending receive with a result, iteration, and cancellation.
 */
package app.core

import java.util.concurrent.CancellationException

interface ReceiveChannel<out E> {

    suspend fun receiveOrClosed(): ChannelResult<E>
    operator fun iterator(): ChannelElementIterator<E>
    fun cancel(cause: CancellationException?)
}
