/*
 * Immutable serializable pair; toString prints both values in parentheses.
 */
package app.core

import java.io.Serializable

data class Pair2<out A, out B>(val first: A, val second: B) : Serializable {
    override fun toString(): String = "($first, $second)"
}
