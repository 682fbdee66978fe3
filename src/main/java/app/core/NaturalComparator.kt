/*
 * Orders comparables by their own compareTo; reversing yields ReversedComparator.
 */
package app.core

private object NaturalComparator : Comparator<Comparable<Any?>> {
    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>): Int = a.compareTo(b)

    override fun reversed(): Comparator<Comparable<Any?>> = ReversedComparator
}
