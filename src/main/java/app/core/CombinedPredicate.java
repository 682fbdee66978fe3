/*
 * Predicate over two inner predicates whose test depends on mode: mode 0 evaluates them through
 * PredicateUtils.testCombined and any other mode through testChained. Composing with and, or and
 * negate wraps this whole object through PredicateUtils, whatever the mode.
 */
package app.core;

import androidx.core.util.Predicate;

public final class CombinedPredicate implements androidx.core.util.Predicate {
    public final int mode;
    public final androidx.core.util.Predicate first;
    public final androidx.core.util.Predicate second;

    public CombinedPredicate(androidx.core.util.Predicate predicate, androidx.core.util.Predicate predicate2, int mode) {
        this.mode = mode;
        this.first = predicate;
        this.second = predicate2;
    }

    @Override
    public final androidx.core.util.Predicate and(androidx.core.util.Predicate predicate) {
        // Both branches are identical, so mode only matters inside test.
        switch (this.mode) {
            case 0:
                return PredicateUtils.and(this, predicate);
            default:
                return PredicateUtils.and(this, predicate);
        }
    }

    @Override
    public final androidx.core.util.Predicate negate() {
        switch (this.mode) {
            case 0:
                return PredicateUtils.negate(this);
            default:
                return PredicateUtils.negate(this);
        }
    }

    @Override
    public final androidx.core.util.Predicate or(androidx.core.util.Predicate predicate) {
        switch (this.mode) {
            case 0:
                return PredicateUtils.or(this, predicate);
            default:
                return PredicateUtils.or(this, predicate);
        }
    }

    @Override
    public final boolean test(Object obj) {
        // Mode is fixed at construction; both helpers receive the inner predicates in the same
        // order, first then second, followed by the tested object.
        switch (this.mode) {
            case 0:
                return PredicateUtils.testCombined(this.first, this.second, obj);
            default:
                return PredicateUtils.testChained(this.first, this.second, obj);
        }
    }
}
