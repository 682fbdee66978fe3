package app.core

/**
 * Channel without a buffer: it always reports its buffer as both empty and full.
 */
internal class UnlimitedChannel<E: Any>(onUndeliveredElement: (E) -> Unit)
    : AbstractChannel<E>(onUndeliveredElement)
{
    /**
     * Constant answers that never change, whatever has been sent or received.
     */
    override val isBufferAlwaysEmpty: Boolean get() = true
    override val isBufferEmpty: Boolean get() = true
    override val isBufferAlwaysFull: Boolean get() = true
    override val isBufferFull: Boolean get() = true
}
