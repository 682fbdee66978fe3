/*
 * Declaration holder that can also report the Java class behind it.
 */
package app.core

interface ClassSource : DeclarationHolder {
    fun sourceClass(): Class<*>
}
