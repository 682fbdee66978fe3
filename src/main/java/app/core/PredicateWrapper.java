/*
 * Adapts a captured target object into an androidx Predicate. test asks PredicateUtils.matches
 * whether the input matches the target, and and, or and negate build combined predicates through
 * PredicateUtils.
 */
package app.core;

import androidx.core.util.Predicate;

public final class PredicateWrapper implements Predicate {
    public final Object target;

    public PredicateWrapper(final Object obj) {
        target = obj;
    }

    @Override
    public final Predicate and(final Predicate predicate) {
        return PredicateUtils.and(this, predicate);
    }

    @Override
    public final Predicate negate() {
        return PredicateUtils.negate(this);
    }

    @Override
    public final Predicate or(final Predicate predicate) {
        return PredicateUtils.or(this, predicate);
    }

    @Override
    public final boolean test(final Object input) {
        return PredicateUtils.matches(target, input);
    }
}
