/*
 * Iterates an array front to back with a running index; reading past the end throws
 * NoSuchElementException.
 */
package app.core

internal class ArrayIterator<out T>(
    private val array: Array<out T>
) : Iterator<T>, MappedMarker {
    private var index = 0

    override fun hasNext(): Boolean { return index < array.size }
    override fun next(): T {
        return try {
            array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undoes the increment, keeping index at the array size.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
