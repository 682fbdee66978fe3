/*
 * Stateless helpers that build, copy, sort, search and slice lists, sets and iterables, mostly
 * typed on Any?. Most list producers go through toList, optimizeReadOnlyList or take. These return
 * emptyList() for zero elements, a singleton list for one, and an ArrayList only for two or more.
 * Set conversions go through toLinkedHashSet or toSet, which keep first-seen order and collapse
 * duplicates. Joining and mutable copying are handed to the inherited CollectionsBase helpers.
 */
package app.core

import java.util.Arrays
import java.util.Collections

object CollectionsKt2 : CollectionsBase() {
    /**
     * Removes duplicates while keeping first-occurrence order, then applies toList's size rules;
     * e.g. [b, a, b] becomes [b, a].
     */
    fun distinctList(list: List<Any?>) =
        toList(toLinkedHashSet(list))

    /**
     * Keeps all elements but the last. The clamp turns an empty list's size - 1 of -1 into 0, so
     * take gets no negative count and returns an empty list.
     */
    fun dropLast(list: List<Any?>) =
        take(list, if ((list.size - 1) < 0) 0 else (list.size - 1))

    fun first(list: List<Any?>) =
        if (list.isEmpty()) throw NoSuchElementException("List is empty.") else list[0]

    /**
     * Searches the whole list, which must already be sorted ascending in compareValues order,
     * where nulls come first. Returns the index of a match or the inverted insertion point.
     */
    fun <T : Comparable<T>> binarySearch(list: ArrayList<T?>, element: T?): Int {
        val fromIndex = 0
        val toIndex = list.size
        val size = list.size
        if (fromIndex > toIndex) {
            throw IllegalArgumentException("fromIndex ($fromIndex) is greater than toIndex ($toIndex).")
        }
        if (toIndex > size) {
            throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
        }

        var low = fromIndex
        var high = toIndex - 1

        while (low <= high) {
            // ushr is an infix call and binds looser than +, so this is (low + high) ushr 1. The
            // unsigned shift keeps the midpoint non-negative even when the sum overflows Int.
            val mid = low + high ushr 1
            val result = compareValues(list[mid], element)

            when {
                result < 0 -> low = mid + 1
                result > 0 -> high = mid - 1
                else -> return mid
            }
        }
        // inv() gives -(insertion point) - 1, which is always negative on a miss; e.g. searching 4
        // in [1, 3, 5] ends with low = 2 and returns -3.
        return low.inv()
    }

    /**
     * Only a Collection reports a size; any other iterable gets the caller's fallback, which zip
     * uses as a capacity hint.
     */
    fun <E> sizeOrDefault(source: Iterable<E>, default: Int): Int {
        return when (source) {
            is Collection<E> -> source.size
            else -> default
        }
    }

    fun addAllTo(elements: Collection<Any?>, collection: MutableCollection<Any?>) {
        collection.addAll(elements)
    }

    fun addAllArray(c: MutableCollection<Any?>, elements: Array<Any?>) {
        c.addAll(elements.asList())
    }

    fun arrayListOf(vararg elements: Any?): java.util.ArrayList<Any?> =
        if (elements.size == 0) java.util.ArrayList()
        else java.util.ArrayList(elements.asList())

    fun asSequence(iterable: Iterable<Any?>): Sequence<Any?> =
        Sequence { iterable.iterator() }

    fun containsElement(c: Set<Any?>, element: Any?) =
        c.contains(element)

    /**
     * A set that is also a List is indexed directly. Any other set is walked in iteration order,
     * and a negative index or one at or past the size throws IndexOutOfBoundsException.
     */
    fun elementAt(c: Set<Any?>, index: Int): Any? {
        if (c is List<*>) return c[index]
        // The lambda body only throws, so its result type is Nothing and the final call needs no
        // return value after it.
        val onMissing = { missingIndex: Int -> throw IndexOutOfBoundsException("Index: $missingIndex") }
        if (index < 0) onMissing(index)
        var count = 0
        for (element in c) {
            if (index == count++) return element
        }
        onMissing(index)
    }

    fun firstOrNull(list: List<Any?>) =
        if (list.isEmpty()) null else list[0]

    /**
     * Returns null instead of throwing for an index below 0 or above size - 1; an empty list
     * always gives null.
     */
    fun getOrNull(index: Int, list: List<Any?>) =
        if (index >= 0 && index <= CollectionsKt2.lastIndex(list)) list.get(index) else null

    fun indexOf2(set: Set<Any?>, element: Any?): Int {
        if (set is List<*>) {
            @Suppress("UNCHECKED_CAST")
            return (set as List<Any?>).indexOf(element)
        }
        var index = 0
        for (item in set) {
            // index turns negative only after wrapping past Int.MAX_VALUE, so this check catches
            // sets too large for an Int position.
            if (index < 0) throwIndexOverflow()
            if (element == item) return index
            index++
        }
        return -1
    }

    /**
     * The result keeps the receiver's iteration order, drops duplicates and holds only elements
     * also in other.
     */
    fun intersect(iterable: Iterable<Any?>, other: Set<Any?>) =
        toLinkedHashSet(iterable).apply { retainAll(other) }

    fun joinLinesTo(list: java.util.ArrayList<Any?>, builder: StringBuilder) {
        // Uses a newline separator and no prefix or postfix; a limit of -1 disables truncation, so
        // "..." is never appended.
        CollectionsBase.joinTo(list, builder, "\n", "", "", -1, "...", null)
    }

    fun joinToString(iterable: Iterable<Any?>, separator: String = ", ", prefix: String = "", postfix: String = "",
                     transform: ((Any?) -> CharSequence)? = null): String {
        return CollectionsBase.joinTo(iterable, StringBuilder(), separator, prefix, postfix, -1, "...", transform).toString()
    }

    fun last(list: List<Any?>) =
        if (list.isEmpty()) throw NoSuchElementException("List is empty.") else list[lastIndex(list)]

    fun lastIndex(list: List<*>) =
        list.size - 1

    fun singletonListOf(element: Any?): List<Any?> =
        Collections.singletonList(element)

    fun listOfElements(vararg elements: Any?): List<Any?> =
        if (elements.size > 0) elements.asList() else emptyList()

    fun mutableListOf(vararg elements: Any?): java.util.ArrayList<Any?> =
        if (elements.size == 0) java.util.ArrayList()
        else java.util.ArrayList(elements.asList())

    /**
     * Lists of zero and one element are replaced by emptyList and a singleton; larger lists are
     * returned as they are, without a copy.
     */
    fun optimizeReadOnlyList(list: List<Any?>): List<Any?> =
        when (list.size) {
            0 -> emptyList()
            1 -> singletonListOf(list[0])
            else -> list
        }

    fun plus(collection: Collection<Any?>, element: Any?): java.util.ArrayList<Any?> =
        java.util.ArrayList<Any?>(collection.size + 1).apply {
            addAll(collection)
            add(element)
        }

    /**
     * Elements of c come first, then elements, despite the parameter order.
     */
    fun plusAll(elements: List<Any?>, c: Collection<Any?>) =
        java.util.ArrayList<Any?>(c.size + elements.size).apply { addAll(c); addAll(elements) }

    /**
     * A collection of zero or one element needs no reversing, so only a copy is made. Otherwise a
     * mutable copy is reversed in place and the input stays untouched.
     */
    fun reversed(iterable: Iterable<Any?>): List<Any?> =
        if (iterable is Collection<Any?> && iterable.size <= 1) {
            toList(iterable)
        } else {
            CollectionsBase.toMutableList(iterable).apply { Collections.reverse(this) }
        }

    fun <T : Comparable<T>> sortList(list: MutableList<T>) {
        if (list.size > 1) java.util.Collections.sort(list)
    }

    fun sortListWith(list: MutableList<Any?>, comparator: Comparator<Any?>) {
        if (list.size > 1) java.util.Collections.sort(list, comparator)
    }

    fun sorted(list: java.util.ArrayList<Comparable<Any?>>): List<Any?> =
        if (list.size <= 1) {
            toList(list)
        } else {
            // Sorts an array copy; asList wraps that array, so the returned list is fixed-size.
            val comparables = list.toTypedArray()
            if (comparables.size > 1) Arrays.sort(comparables)
            comparables.asList()
        }

    /**
     * A collection is sorted through an array copy. Any other iterable is first copied into a
     * mutable list and sorted in place.
     */
    fun sortedWith(comparator: Comparator<Any?>, iterable: Iterable<Any?>): List<Any?> {
        if (iterable is Collection<Any?>) {
            if (iterable.size <= 1) return toList(iterable)
            val array = iterable.toTypedArray()
            if (array.size > 1) Arrays.sort(array, comparator)
            return array.asList()
        }
        val list = CollectionsBase.toMutableList(iterable)
        sortListWith(list, comparator)
        return list
    }

    /**
     * Returns the first n elements in iteration order; a negative n throws
     * IllegalArgumentException.
     */
    fun take(iterable: Iterable<Any?>, n: Int): List<Any?> {
        require(n >= 0) { "Requested element count $n is less than zero." }
        if (n == 0) return emptyList()
        if (iterable is Collection<Any?>) {
            // When n covers the whole collection the result is a plain copy; e.g. taking 3 from a
            // 2-element list gives both elements.
            if (n >= iterable.size) return toList(iterable)
            if (n == 1) {
                val element = if (iterable is List<Any?>) {
                    first(iterable)
                } else {
                    val iterator = iterable.iterator()
                    if (!iterator.hasNext()) throw NoSuchElementException("Collection is empty.")
                    iterator.next()
                }
                return singletonListOf(element)
            }
        }
        // General path: copies until n elements are held, and keeps all elements of a shorter
        // non-collection; e.g. n = 2 over [a, b, c] stops after b.
        var count = 0
        val list = java.util.ArrayList<Any?>(n)
        for (item in iterable) {
            list.add(item)
            if (++count == n) break
        }
        return optimizeReadOnlyList(list)
    }

    fun throwIndexOverflow() {
        throw ArithmeticException("Index overflow has happened.")
    }

    fun toIntArray(list: List<Any?>): IntArray {
        val result = IntArray(list.size)
        var index = 0
        for (i in list) {
            // Each element must be a Number. Fractional values are truncated by toInt, and a null
            // or non-number element makes the cast throw.
            result[index++] = (i as Number).toInt()
        }
        return result
    }

    fun toList(iterable: Iterable<Any?>): List<Any?> =
        if (iterable is Collection<Any?>) {
            when (iterable.size) {
                0 -> emptyList()
                // For a one-element collection that is not a List, the single element is read
                // through its iterator.
                1 -> singletonListOf(if (iterable is List<Any?>) iterable[0] else iterable.iterator().next())
                else -> toList2(iterable)
            }
        } else {
            optimizeReadOnlyList(CollectionsBase.toMutableList(iterable))
        }

    fun toList2(collection: Collection<Any?>): java.util.ArrayList<Any?> =
        java.util.ArrayList(collection)

    fun toLinkedHashSet(iterable: Iterable<Any?>): LinkedHashSet<Any?> =
        if (iterable is Collection<Any?>) {
            LinkedHashSet(iterable)
        } else {
            LinkedHashSet<Any?>().also { CollectionsBase.toCollection(iterable, it) }
        }

    /**
     * A collection of two or more elements goes into a LinkedHashSet pre-sized by
     * MapCapacity.forSize. Any other iterable is copied and then passed to ReadOnlySets.optimize.
     */
    fun toSet(iterable: Iterable<Any?>): Set<Any?> {
        if (iterable is Collection<Any?>) {
            return when (iterable.size) {
                0 -> emptySet()
                1 -> java.util.Collections.singleton(if (iterable is List<Any?>) iterable[0] else iterable.iterator().next())
                else -> LinkedHashSet<Any?>(MapCapacity.forSize(iterable.size)).also {
                    CollectionsBase.toCollection(iterable, it)
                }
            }
        }
        val set = LinkedHashSet<Any?>()
        CollectionsBase.toCollection(iterable, set)
        return ReadOnlySets.optimize(set)
    }

    fun <T, R> zip(list1: List<T>, list2: List<R>): ArrayList<Pair<T, R>> {
        val first = list1.iterator()
        val second = list2.iterator()
        // Capacity is the smaller size, since the loop stops when either iterator runs out; e.g.
        // lists of 3 and 5 elements yield 3 pairs.
        val list = ArrayList<Pair<T, R>>(Math.min(sizeOrDefault(list1, 10), sizeOrDefault(list2, 10)))
        while (first.hasNext() && second.hasNext()) {
            list.add(Pair(first.next(), second.next()))
        }
        return list
    }
}
