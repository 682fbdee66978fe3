/*
 * Property metadata and value provider that also yields a string label.
 */
package app.core

interface LabelSource<T> :
    PropertyMetadata<T>, ValueProvider<T> {
        fun get(): String
}
