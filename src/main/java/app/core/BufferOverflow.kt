/*
 * Names three ways to handle a full buffer: suspend, drop oldest, drop latest.
 */
package app.core

enum class BufferOverflow {
    SUSPEND,

    DROP_OLDEST,

    DROP_LATEST
}
