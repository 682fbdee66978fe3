/*
 * Exposes an optional source state and whether the source is enabled.
 */
package app.core

open interface StateSource {

    fun dataSource(): SourceState?

    fun isEnabled(): Boolean
}
