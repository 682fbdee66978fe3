package app.core

/**
 * Sequence without elements; every slice of it is itself.
 */
internal object EmptyIterable : LazySequence, SliceableSequence {
    override fun iterator(): Iterator<Nothing> = EmptyIterator

    /**
     * The index is never checked, so negative values return this too.
     */
    override fun slice(index: Int): LazySequence  = EmptyIterable
}
