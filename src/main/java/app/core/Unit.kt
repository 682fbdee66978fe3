/*
 * A singleton in app.core whose toString returns "kotlin.Unit". Inside this package, an
 * unqualified Unit refers to it.
 */
package app.core

object Unit {
    override fun toString(): String = "kotlin.Unit"
}
