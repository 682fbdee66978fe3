/*
 * These functions copy pairs into maps with put, in order, so a later duplicate key overwrites the
 * earlier value.
 */
package app.core

public inline fun <K, V> HashMap<K, V>.putAllPairs(pairs: Array<out Pair2<K, V>>) {
    for ((key, value) in pairs) {
        put(key, value)
    }
}

public inline fun <K, V> ArrayList<out Pair2<K, V>>.putAllPairsInList(map: LinkedHashMap<in K, in V>) {
    for ((key, value) in this) {
        map.put(key, value)
    }
}
