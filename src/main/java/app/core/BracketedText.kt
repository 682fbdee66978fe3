/*
 * Wraps a string; toString renders "abc" as "<abc>".
 */
package app.core

class BracketedText(@JvmField val value: String) {
    override fun toString(): String {
        return "<$value>"
    }
}
