package app.core;

/**
 * A {@link Factory} implementation that returns a single instance created prior to calling the
 * Factory's various methods.
 *
 * <p>{@link #of(Object)} throws a {@link NullPointerException} if the instance parameter is
 * null.
 */
public final class InstanceFactory<T> implements Provider3<T>, Factory<T> {
  /**
   * Every get() returns this same instance. It is non-null because of() is the only way in.
   */
  private final T instance;

  /**
   * Private, so the null check in of() cannot be bypassed.
   */
  private InstanceFactory(T instance) {
    this.instance = instance;
  }

  /** Returns an {@link InstanceFactory} for the given instance. */
  public static InstanceFactory of(Object instance) {
    if (instance == null) {
      throw new NullPointerException("instance cannot be null");
    }
    return new InstanceFactory<>(instance);
  }

  @Override
  public T get() {
    return instance;
  }
}
