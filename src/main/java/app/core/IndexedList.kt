package app.core

import java.util.AbstractList

abstract class IndexedList<E> protected constructor() : AbstractList<E>(), MutableListMarker {
    abstract val count: Int

    // Removes the element at [i] and returns it; backs removeAt.
    abstract fun getItem(i: Int): E
    /**
     * Final, so subclasses change removal only through getItem.
     */
    final override fun removeAt(i: Int): E {
        return getItem(i)
    }

    /**
     * size always equals count.
     */
    final override val size: Int
        get() = count
}
