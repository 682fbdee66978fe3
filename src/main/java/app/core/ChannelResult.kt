/*
 * Holds either a received value or a failure marker in one inline class, so successful results
 * need no wrapper object. All plain failures share one Failed instance, and Closed is a failure
 * that may carry a cause.
 */
package app.core

@JvmInline
internal value class ChannelResult<out T> private constructor(private val value: Any?) {
    companion object {
        private val FAILED = Failed()
        internal fun <T> failed(): ChannelResult<T> = ChannelResult(FAILED)
    }
    @Suppress("UNCHECKED_CAST")
    fun getOrThrow(): T {
        if (value !is Failed) return value as T
        // A closed result rethrows its own cause; a plain failure, or a close with no cause, falls
        // through to IllegalStateException.
        if (value is Closed && value.cause != null) throw value.cause
        throw IllegalStateException("Trying to call 'getOrThrow' on a failed channel result: $value")
    }
    override fun toString(): String =
        if (value is Closed) value.toString() else "Value($value)"

    internal open class Failed {
        override fun toString() = "Failed"
    }

    internal class Closed(
        @JvmField
        val cause: Throwable?
    ) : Failed() {
        override fun equals(other: Any?): Boolean = other is Closed && cause == other.cause
        override fun hashCode(): Int = cause.hashCode()
        override fun toString() = "Closed($cause)"
    }
}
