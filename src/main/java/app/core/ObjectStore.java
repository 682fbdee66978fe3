/*
 * Declares how stored objects are created, acquired, put back, trimmed and cleared.
 */
package app.core;

public interface ObjectStore {
    void trimToSize(int size);

    void clear();

    Object create(Class<?> clazz, int size);

    Object acquire();
    <T> void put(T item);
}
