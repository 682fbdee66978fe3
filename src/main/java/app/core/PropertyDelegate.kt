/*
 * Contract for read/write property delegates, contravariant in the owning type.
 */
package app.core

interface PropertyDelegate<in T, V> {
    fun getValue(thisRef: T, property: PropertyMetadata<*>): V

    fun setValue(thisRef: T, property: PropertyMetadata<*>, value: V)
}
