/*
 * Line mapper that returns each line unchanged.
 */
package app.core

internal object IdentityLineMapper : (String) -> String {
    override fun invoke(line: String) = line
}
