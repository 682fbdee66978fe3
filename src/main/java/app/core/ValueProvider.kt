/*
 * Supplies a single read-only value of type T.
 */
package app.core

interface ValueProvider<out T> {

    val value: T
}
