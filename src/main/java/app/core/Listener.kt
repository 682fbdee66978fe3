/*
 * Marker interface extending Marker3 with no members of its own.
 */
package app.core

interface Listener : Marker3
