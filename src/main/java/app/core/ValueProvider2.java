/*
 * Supplies a value of type T through get2.
 */
package app.core;

public interface ValueProvider2<T> {
    T get2();
}
