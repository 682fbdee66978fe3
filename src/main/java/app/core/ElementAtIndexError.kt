package app.core

import kotlin.jvm.internal.Lambda

/**
 * Fails for an index the sequence does not contain.
 */
internal class ElementAtIndexError(private val index: Int) : Lambda<Nothing>(1), kotlin.jvm.functions.Function1<Any?, Nothing> {
    override fun invoke(p1: Any?): Nothing {
        (p1 as Number).toInt()
        throw IndexOutOfBoundsException("Sequence doesn't contain element at index $index.")
    }
}
