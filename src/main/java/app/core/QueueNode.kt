/*
 * Abstract node; subclasses define enqueueing on a CloseNode, polling, reset and owner lookup.
 */
package app.core

abstract class QueueNode : kotlinx.coroutines.internal.a() {

    abstract fun enqueueOn(closeNode: CloseNode<*>)

    abstract fun pollValue(): Any

    open fun onRemoved() {}

    abstract fun reset()

    abstract fun getOwner(): BracketedText?
}
