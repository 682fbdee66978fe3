/*
 * A handle with nothing to release: dispose does nothing, cancelWith declines by returning false,
 * and parent is null.
 */
package app.core

object NonDisposableHandle : DisposableHandle, ChildHandle {
    override fun dispose() {} // do nothing
    override fun cancelWith(cause: Throwable): Boolean = false
    override val parent: kotlinx.coroutines.q? get() = null
    override fun toString(): String = "NonDisposableHandle"
}
