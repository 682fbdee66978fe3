/*
 * Declares an interface that extends q and adds no members of its own.
 */
package app.core

interface AppCoroutineScope : kotlinx.coroutines.q
