/*
 * Holds zero and the processor count, which is read once when the object initializes.
 */
package app.core

internal object ProcessorInfo {
    const val ZERO = 0
    val CPU_COUNT = Runtime.getRuntime().availableProcessors()
}
