/*
 * Static set builders: a hash set, an insertion-ordered set, a read-only set shrunk by size, a
 * union, and a size-dependent setOf. Builders that allocate size their sets with
 * CapacityUtils.mapCapacity of the expected element count, then fill them from the array or sets
 * given.
 */
package app.core;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public final class SetsKt extends WeatherRepository {
    public static HashSet hashSetOf(Object... elements) {
        // Unlike linkedSetOf, there is no explicit null check, so a null array fails at
        // elements.length.
        HashSet $this$toHashSet$iv$iv = new HashSet(CapacityUtils.mapCapacity(elements.length));
        ArrayUtils.toCollection($this$toHashSet$iv$iv, elements);
        return $this$toHashSet$iv$iv;
    }

    public static LinkedHashSet linkedSetOf(Object... elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        LinkedHashSet $this$toCollection$iv$iv = new LinkedHashSet(CapacityUtils.mapCapacity(elements.length));
        ArrayUtils.toCollection($this$toCollection$iv$iv, elements);
        return $this$toCollection$iv$iv;
    }

    public static Set optimizeReadOnlySet(Set $this$optimizeReadOnlySet) {
        // An empty set becomes the shared EmptySet, and one element becomes a new singleton.
        // Larger sets are returned as the very same object, not a copy.
        switch ($this$optimizeReadOnlySet.size()) {
            case 0:
                return EmptySet.INSTANCE;
            case 1:
                Object single$iv = $this$optimizeReadOnlySet.iterator().next();
                $this$optimizeReadOnlySet = Collections.singleton(single$iv);
                Intrinsics.checkNotNullExpressionValue($this$optimizeReadOnlySet, "singleton(element)");
                return $this$optimizeReadOnlySet;
            default:
                return $this$optimizeReadOnlySet;
        }
    }

    public static LinkedHashSet plus(Set $this$plus, Set elements) {
        Intrinsics.checkNotNullParameter($this$plus, "<this>");
        Intrinsics.checkNotNullParameter(elements, "elements");
        // Capacity uses the sum of both sizes, for example 3 and 4 give mapCapacity(7), so the set
        // need not grow while filling.
        Integer size = elements.size();
        int x;
        if (size != null) {
            x = $this$plus.size() + size.intValue();
        } else {
            x = $this$plus.size() * 2;
        }
        LinkedHashSet $this$toCollection$iv = new LinkedHashSet(CapacityUtils.mapCapacity(x));
        // The receiver's elements go in first, then the others. A duplicate keeps the position of
        // its first occurrence.
        $this$toCollection$iv.addAll($this$plus);
        CollectionsKt2.addAllTo(elements, $this$toCollection$iv);
        return $this$toCollection$iv;
    }

    /**
     * Zero or one element gives the shared empty set or a singleton. More elements give a
     * LinkedHashSet that keeps order and drops repeats, for example (a, b, a) gives {a, b}.
     */
    public static Set setOf(Object... elements) {
        switch (elements.length) {
            case 0:
                return EmptySet.INSTANCE;
            case 1:
                Set set = Collections.singleton(elements[0]);
                Intrinsics.checkNotNullExpressionValue(set, "singleton(element)");
                return set;
            default:
                LinkedHashSet linkedSet = new LinkedHashSet(CapacityUtils.mapCapacity(elements.length));
                ArrayUtils.toCollection(linkedSet, elements);
                return linkedSet;
        }
    }
}
