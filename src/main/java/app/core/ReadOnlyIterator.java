package app.core;

import java.util.Iterator;

/**
 * Iterators that cannot modify the underlying data source. The remove method is final and
 * always throws an exception.
 *
 * @param <E> The type of data returned by this {@link Iterator}.
 */
public abstract class ReadOnlyIterator<E> implements Iterator<E> {

  /**
   * Subclasses supply hasNext and next only. Because remove is final, no subclass can allow
   * removal.
   */
  protected ReadOnlyIterator() { }

  /**
   * Throws an exception, it is invalid to remove items from a read-only iterator.
   *
   * @throws UnsupportedOperationException Always throws.
   */
  @Override
  @Deprecated
  public final void remove() {
    throw new UnsupportedOperationException();
  }
}
