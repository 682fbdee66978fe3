/*
 * Caches the first value a delegate provider returns and hands that same object back on every
 * later get, building it at most once even under concurrent calls. The static factories avoid
 * wrapping a provider twice. A private sentinel object marks the not-yet-built state, so even a
 * null result from the delegate is cached.
 */
package app.core;

import java.util.Objects;

public final class DoubleCheckProvider<T> implements Provider2<T>, ScopedProvider<T> {
    private static final Object uninitialized;
    private volatile Object instance;
    private volatile Provider2<T> delegate;

    static {
        uninitialized = new Object();
    }

    private DoubleCheckProvider(final Provider2<T> delegate) {
        this.instance = DoubleCheckProvider.uninitialized;
        this.delegate = delegate;
    }

    /**
     * Returns provider unchanged when it is already scoped; otherwise rejects null and wraps it.
     */
    public static <P extends Provider2<T>, T> ScopedProvider<T> asScoped(final P provider) {
        if (provider instanceof ScopedProvider) {
            return (ScopedProvider<T>) provider;
        }
        return new DoubleCheckProvider<>(Objects.requireNonNull(provider));
    }

    /**
     * Unlike asScoped, only an existing DoubleCheckProvider is returned as is, and null is not
     * rejected here.
     */
    public static Provider2 wrapProvider(final NameProvider nameProvider) {
        if ((Object) nameProvider instanceof DoubleCheckProvider) {
            return nameProvider;
        }
        return new DoubleCheckProvider<>(nameProvider);
    }

    public static void checkRecursiveResult(final Object current, final Object result) {
        // A delegate that calls back into this same provider on the same thread re-enters the lock
        // and stores a value first; the outer call then throws unless it produced that very
        // object.
        if (current != DoubleCheckProvider.uninitialized && current != result) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + current + " & " + result + ". This is likely due to a circular dependency.");
        }
    }

    @Override
    public final T get() {
        T instance = (T) this.instance;
        final Object uninitialized = DoubleCheckProvider.uninitialized;
        if (instance == uninitialized) {
            synchronized (this) {
                instance = (T) this.instance;
                if (instance == uninitialized) {
                    instance = this.delegate.get();
                    checkRecursiveResult(this.instance, instance);
                    this.instance = instance;
                    // Dropping the delegate lets it be garbage collected; it is never read again
                    // because instance no longer equals the sentinel.
                    this.delegate = null;
                }
            }
        }
        return instance;
    }
}
