/*
 * Declares a size, lookup of an element's index, a string tag, and a factory that returns a new T
 * for a given size.
 */
package app.core;

interface ArrayAccessor<T> {

    int size();

    int indexOf(T obj);

    String getTag();

    T newArray(int size);
}
