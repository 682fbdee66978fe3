/*
 * A property read by calling it with a receiver; it also exposes a getter.
 */
package app.core

public interface Property2<T, out V> : PropertyMetadata<V>, (T) -> V {
    public val getter: Getter<T, V>

    public interface Getter<T, out V> : FunctionInfo, (T) -> V
}
