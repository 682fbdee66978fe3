/*
 * Wraps one value in a mutable, serializable box; toString gives "null" while the value is unset.
 */
package app.core;

import java.io.Serializable;

/**
 * Simple wrapper for values.
 */

public final class ValueHolder<T> implements Serializable {
    public T value;

    @Override
    public final String toString() {
        return String.valueOf(value);
    }
}
