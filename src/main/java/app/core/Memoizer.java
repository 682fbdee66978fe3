/*
 * Wraps a supplier so its result is computed once, with double-checked locking on a volatile
 * field, and returned on later calls.
 */
package app.core;

public final class Memoizer {

    public interface Supplier<T> {

        T get();
    }

    public static <T> Supplier<T> memoize(Supplier<T> supplier) {
        return new Supplier<T>() {
            // The value returned by the supplier.
            private volatile T value;

            @Override
            public final T get() {
                // Null doubles as "not yet computed", so the lock is taken only until a value is
                // stored.
                if (value == null) {
                    synchronized(this) {
                        if (value == null) {
                            T result = supplier.get();
                            WeatherFonts.requireNonNullArgument(result);
                            value = result;
                        }
                    }
                }
                return value;
            }
        };
    }
}
