/*
 * Implements the androidx Predicate with a kind chosen at construction. test sends kinds 0 to 3 to
 * IntentSanitizer.Builder checks and any other kind to PredicateUtils.testDefault. and, or and
 * negate build composites through PredicateUtils in the same way for every kind, so only test
 * depends on kind.
 */
package app.core;

import android.content.ClipData;
import android.net.Uri;

import androidx.core.content.IntentSanitizer;

public final class SwitchPredicate implements androidx.core.util.Predicate {

    /**
     * Selects the test: 0 to 3 pick a specific check, and any other value picks the default.
     */
    public final int kind;

    public SwitchPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public androidx.core.util.Predicate and(androidx.core.util.Predicate other) {
        switch (kind) {
            case 0:
                return PredicateUtils.and(this, other);
            case 1:
                return PredicateUtils.and(this, other);
            case 2:
                return PredicateUtils.and(this, other);
            case 3:
                return PredicateUtils.and(this, other);
            default:
                return PredicateUtils.and(this, other);
        }
    }

    @Override
    public androidx.core.util.Predicate negate() {
        switch (kind) {
            case 0:
                return PredicateUtils.negate(this);
            case 1:
                return PredicateUtils.negate(this);
            case 2:
                return PredicateUtils.negate(this);
            case 3:
                return PredicateUtils.negate(this);
            default:
                return PredicateUtils.negate(this);
        }
    }

    @Override
    public androidx.core.util.Predicate or(androidx.core.util.Predicate other) {
        switch (kind) {
            case 0:
                return PredicateUtils.or(this, other);
            case 1:
                return PredicateUtils.or(this, other);
            case 2:
                return PredicateUtils.or(this, other);
            case 3:
                return PredicateUtils.or(this, other);
            default:
                return PredicateUtils.or(this, other);
        }
    }

    @Override
    public boolean test(Object x) {
        boolean result;
        // Casts the argument to the type the chosen check takes: Uri for 1, String for 2 and
        // ClipData for 3. Kind 0 and the default pass it uncast, and a mismatched object throws
        // ClassCastException.
        switch (kind) {
            case 0:
                result = IntentSanitizer.Builder.f(x);
                return result;
            case 1:
                result = IntentSanitizer.Builder.i((Uri) x);
                return result;
            case 2:
                result = IntentSanitizer.Builder.h((String) x);
                return result;
            case 3:
                result = IntentSanitizer.Builder.q((ClipData) x);
                return result;
            default:
                result = PredicateUtils.testDefault(x);
                return result;
        }
    }
}
