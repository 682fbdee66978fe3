/*
 * Drains an element sequence's iterator into a collection, in iteration order.
 */
package app.core

import java.util.AbstractCollection

public fun <T> ElementSequence<T>.copyInto(destination: AbstractCollection<T>) {
    val iterator = iterator()
    while (iterator.hasNext()) {
        destination.add(iterator.next())
    }
}
