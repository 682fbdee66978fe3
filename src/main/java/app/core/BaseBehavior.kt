/*
 * Open, instantiable behavior that adds nothing to AbstractBehavior.
 */
package app.core

internal open class BaseBehavior : AbstractBehavior()
