/*
 * Compares a region of one string with a region of another using java.lang.String.regionMatches,
 * and uses the case-insensitive overload only when ignoreCase is true.
 */
package app.core

internal object RegionMatcher {
    @JvmStatic
    fun regionMatches(text: String, thisOffset: Int, ignoreCase: Boolean, other: String, otherOffset: Int, length: Int): Boolean {
        return if (ignoreCase) (text as java.lang.String).regionMatches(ignoreCase, thisOffset, other, otherOffset, length) else (text as java.lang.String).regionMatches(thisOffset, other, otherOffset, length)
    }
}
