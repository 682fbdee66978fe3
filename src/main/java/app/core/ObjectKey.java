/*
 * A cache key wrapping one non-null object. Equality and hash code delegate to that object. The
 * digest is fed the UTF-8 bytes of the object's toString, so two equal keys produce the same
 * digest only if their objects print the same text.
 */
package app.core;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

public final class ObjectKey implements CacheKey {
    private final Object value;

    /**
     * The null check runs before the field is set, so value is never null and the methods below do
     * not guard it.
     */
    public ObjectKey(@NonNull Object obj) {
        WeatherRepository.requireNonNullArgument(obj);
        value = obj;
    }

    @Override
    public final void updateDigest(@NonNull MessageDigest messageDigest) {
        messageDigest.update(value.toString().getBytes(CacheKey.UTF8_CHARSET));
    }

    public final boolean equals(Object obj) {
        if (obj instanceof ObjectKey) {
            return value.equals(((ObjectKey) obj).value);
        }
        return false;
    }

    public final int hashCode() {
        return value.hashCode();
    }

    public final String toString() {
        StringBuilder newBuilder = CommonUtils.newBuilder("ObjectKey{object=");
        newBuilder.append(value);
        newBuilder.append('}');
        return newBuilder.toString();
    }
}
