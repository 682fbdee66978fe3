/*
 * Wraps a producer block in a flow builder whose collectTo first runs the inherited collection,
 * then throws IllegalStateException if scope.B() returns false. The exception message asks for
 * awaitClose at the end of the callbackFlow block. b rebuilds the same builder around the same
 * block with new settings.
 */
package app.core

private class CallbackFlowBuilder<T>(
    private val g: suspend ta0<T>.() -> Unit,
    context: wf,
    capacity: Int,
    onBufferOverflow: h9
) : ob<T>(g, context, capacity, onBufferOverflow) {

    override fun b(
        context: wf,
        capacity: Int,
        onBufferOverflow: h9
    ): nb<T> = CallbackFlowBuilder(g, context, capacity, onBufferOverflow)

    override suspend fun collectTo(scope: ta0<T>) {
        super.collectTo(scope)
        if (!scope.B()) {
            throw IllegalStateException(
                "'awaitClose { yourCallbackOrListener.cancel() }' should be used in the end of callbackFlow block.\n" +
                        "Otherwise, a callback/listener may leak in case of external cancellation.\n" +
                        "See callbackFlow API documentation for the details."
            )
        }
    }
}
