/*
 * Null-safe comparison helper that orders null before any non-null value, and also gives access to
 * the shared NaturalComparator instance.
 */
package app.core;

import java.util.Comparator;

public final class NullsFirstComparisons extends WeatherUtils2 {

    public static <T extends Comparable<? super T>> int compareNullSafe(T a, T b) {
        // The same reference, including two nulls, compares equal before either side is checked
        // for null.
        if (a == b) {
            return 0;
        }

        if (a == null) {
            return -1;
        }

        if (b == null) {
            return 1;
        }

        return a.compareTo(b);
    }

    /**
     * Returns the one shared NaturalComparator instance, not a new comparator.
     */
    public static Comparator nullsFirstComparator() {
        return NaturalComparator.instance;
    }
}
