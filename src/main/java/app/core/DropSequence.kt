/*
 * Lazily skips the first count elements of a wrapped sequence. Each iterator does the skipping on
 * its first hasNext or next call, so a source with too few elements just yields nothing.
 */
package app.core

public class DropSequence<T>(
    private val sequence: Sequence<T>,
    private val count: Int
) : Sequence<T>, DroppableSequence<T> {

    init {
        require(count >= 0) { "count must be non-negative, but was $count." }
    }

    /**
     * Chained drops merge into one wrapper: count 2 followed by drop(3) gives
     * DropSequence(sequence, 5). If the sum overflows below zero, this sequence is wrapped
     * instead.
     */
    public override fun drop(n: Int): Sequence<T> =
        (count + n).let { if (it < 0) DropSequence(this, n) else DropSequence(sequence, it) }

    public override fun iterator(): Iterator<T> = DropIterator()

    private inner class DropIterator : Iterator<T> {
        private val iterator = sequence.iterator()
        private var left = count

        override fun hasNext(): Boolean {
            while (left > 0 && iterator.hasNext()) {
                iterator.next()
                left--
            }
            return iterator.hasNext()
        }

        override fun next(): T {
            while (left > 0 && iterator.hasNext()) {
                iterator.next()
                left--
            }
            return iterator.next()
        }
    }
}
