/*
 * Collection helpers for copying an iterable into a list, appending its items to a collection, and
 * joining them into a StringBuilder with an optional limit.
 */
package app.core

import java.util.AbstractCollection

public fun <T> toList(array: Iterable<T>): List<T> {
    if (array is Collection<T>) return ListCopier.copyOf(array)
    val list = ArrayList<T>()
    array.addAllTo(list)
    return list
}

public fun <T> Iterable<T>.addAllTo(target: AbstractCollection<T>) {
    for (item in this) target.add(item)
}

public fun <T> Iterable<T>.joinTo2(
    buffer: StringBuilder,
    separator: CharSequence,
    prefix: CharSequence, postfix: CharSequence,
    limit: Int, truncated: CharSequence,
    transform: ((T) -> CharSequence)?
) {
    buffer.append(prefix)
    var count = 0
    for (element in this) {
        if (++count > 1) buffer.append(separator)
        // With limit 2 and items a, b, c, the third pass appends the separator and then stops, so
        // the output is a, b, a separator and then the truncated text; a negative limit means no
        // limit.
        if (limit >= 0 && count > limit) break
        TextAppender.appendElement(buffer, element, transform)
    }
    if (limit >= 0 && count > limit) buffer.append(truncated)
    buffer.append(postfix)
}
