/*
 * Maps Option keys to values and serves as a cache key: equality, hash and digest all come from
 * the stored map, so two instances with equal entries act as the same key. get falls back to the
 * option's default when the key is absent, putAll copies another instance's entries over any
 * existing ones for the same option, and updateDigest feeds each entry to its own option in map
 * index order.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;

import java.security.MessageDigest;

public final class Options2 implements CacheKey
{
    private final OptionsMap values = new OptionsMap<>();

    @Override
    public final void updateDigest(@NonNull MessageDigest md) {
        for (int i = 0; i < values.size(); i++) {
            Option option = (Option) values.keyAt(i);
            Object value = values.valueAt(i);
            option.update(value, md);
        }
    }

    @Nullable
    public final <T> T get(@NonNull Option<T> option) {
        return values.containsKey(option) ? (T) values.get(option) : option.getDefaultValue();
    }

    public final void putAll(@NonNull Options2 other) {
        values.putAll((SimpleArrayMap<Option<?>, Object>) other.values);
    }

    @NonNull
    public final <T> void put(@NonNull Option<T> option, @NonNull T value) {
        values.put(option, value);
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof Options2) {
            Options2 other = (Options2) o;
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return values.hashCode();
    }

    @Override
    public final String toString() {
        return "Options{values=" + values + '}';
    }
}
