/*
 * Composite lookup key made of two required classes and an optional third, compared by value. The
 * no-argument constructor leaves all fields null, so set must run before equals or hashCode, which
 * dereference the first and second classes. Because set can change the fields, a key mutated while
 * stored in a hash map will no longer be found.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class MultiClassKey {
    private Class<?> first;
    private Class<?> second;
    private Class<?> third;

    public MultiClassKey() {
    }

    public MultiClassKey(@NonNull Class<?> first, @NonNull Class<?> second, @Nullable Class<?> third) {
        this.set(first, second, third);
    }

    public final void set(@NonNull Class<?> first, @NonNull Class<?> second, @Nullable Class<?> third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other != null) {
            Class<?> cls = other.getClass();
            if (MultiClassKey.class == cls) {
                MultiClassKey multiClassKey = (MultiClassKey) other;
                if (!this.first.equals(multiClassKey.first)) {
                    return false;
                } else if (!this.second.equals(multiClassKey.second)) {
                    return false;
                } else {
                    Class<?> ownThird = this.third;
                    Class<?> otherThird = multiClassKey.third;
                    // The third class may be null on either side; two nulls count as equal.
                    if (!ObjectUtils.equalsOrBothNull(ownThird, otherThird)) {
                        return false;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int i = 31;
        // Computes (first*31 + second)*31 + third, with a null third contributing 0; the initial
        // 31 in i is always overwritten.
        int hashCode = (((this.first.hashCode() * 31) + this.second.hashCode()) * 31);
        Class<?> cls = this.third;
        if (cls == null) {
            i = 0;
        } else {
            i = cls.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public final String toString() {
        // The third class is not included in the text.
        StringBuilder stringBuilder = new StringBuilder("MultiClassKey{first=");
        stringBuilder.append(this.first);
        stringBuilder.append(", second=");
        stringBuilder.append(this.second);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
