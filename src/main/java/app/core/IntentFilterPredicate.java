/*
 * Predicate whose test delegates, by mode, to one of three IntentSanitizer.Builder checks; and, or
 * and negate build composites through PredicateUtils the same way for every mode.
 */
package app.core;

import android.content.ComponentName;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class IntentFilterPredicate implements Predicate {
    public final int mode;

    public IntentFilterPredicate(int mode) {
        this.mode = mode;
    }

    @Override
    public final Predicate and(Predicate other) {
        // All branches make the same call, so mode does not change how predicates combine.
        switch (mode) {
            case 0:
                return PredicateUtils.and(this, other);
            case 1:
                return PredicateUtils.and(this, other);
            default:
                return PredicateUtils.and(this, other);
        }
    }
    @Override
    public final Predicate negate() {
        switch (mode) {
            case 0:
                return PredicateUtils.negate(this);
            case 1:
                return PredicateUtils.negate(this);
            default:
                return PredicateUtils.negate(this);
        }
    }
    @Override
    public final Predicate or(Predicate other) {
        switch (mode) {
            case 0:
                return PredicateUtils.or(this, other);
            case 1:
                return PredicateUtils.or(this, other);
            default:
                return PredicateUtils.or(this, other);
        }
    }
    @Override
    public final boolean test(Object in) {
        // Mode 0 passes the object unchanged, mode 1 requires a String and any other mode a
        // ComponentName; a wrong type throws ClassCastException.
        switch (mode) {
            case 0:
                return IntentSanitizer.Builder.l(in);
            case 1:
                return IntentSanitizer.Builder.a((String) in);
            default:
                return IntentSanitizer.Builder.o((ComponentName) in);
        }
    }
}
