/*
 * Collector whose emit always throws NullPointerException, whatever value is passed.
 */
package app.core

class ThrowingEmitter : ValueCollector<Any?> {
    override suspend fun emit(value: Any?) {
        throw NullPointerException()
    }
}
