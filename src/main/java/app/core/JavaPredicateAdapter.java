/*
 * Adapts a java.util.function.Predicate to the androidx Predicate interface; and, or and negate
 * are built by PredicateUtils with this adapter as the first operand.
 */
package app.core;

import android.content.ClipData;

import androidx.core.util.Predicate;

public final class JavaPredicateAdapter implements Predicate {
    public final java.util.function.Predicate predicate;

    public JavaPredicateAdapter(java.util.function.Predicate predicate) {
        this.predicate = predicate;
    }

    @Override
    public final Predicate and(Predicate predicate) {
        return PredicateUtils.and(this, predicate);
    }

    @Override
    public final Predicate negate() {
        return PredicateUtils.negate(this);
    }

    @Override
    public final Predicate or(Predicate predicate) {
        return PredicateUtils.or(this, predicate);
    }

    @Override
    public final boolean test(Object t) {
        // Each input is cast to ClipData.Item, so any other type throws ClassCastException.
        return predicate.test((ClipData.Item) t);
    }
}
