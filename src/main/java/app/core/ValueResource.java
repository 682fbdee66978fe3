/*
 * Wraps one non-null value as a Resource2 that returns it unchanged, reports size 1 and does
 * nothing on recycle.
 */
package app.core;

import androidx.annotation.NonNull;

public class ValueResource<T> implements Resource2<T> {
    protected final T value;

    public ValueResource(@NonNull T t) {
        WeatherRepository.requireNonNullArgument(t);
        this.value = t;
    }

    @Override // app.core.Resource2
    public final int getSize() {
        return 1;
    }

    @Override // app.core.Resource2
    @NonNull
    public final Class<T> getResourceClass() {
        // Returns the value's runtime class, which may be a subclass of T.
        return (Class<T>) this.value.getClass();
    }

    @Override // app.core.Resource2
    @NonNull
    public final T get() {
        return this.value;
    }

    @Override // app.core.Resource2
    public final void recycle() {
    }
}
