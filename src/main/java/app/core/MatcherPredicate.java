/*
 * Packs three predicate kinds into one class, chosen by the integer given at construction: 0 tests
 * a ComponentName subject for equality, 1 passes a UriMatcher subject and the tested Uri to
 * UriMatcherCompat.a, and any other value hands a wrapped predicate subject and the object to
 * PredicateUtils.evaluate. The combinators build composite predicates through PredicateUtils.
 */
package app.core;

import android.content.ComponentName;
import android.content.UriMatcher;
import android.net.Uri;

import androidx.core.content.UriMatcherCompat;
import androidx.core.util.Predicate;

public final class MatcherPredicate implements Predicate {
    public final int $r8$classId;
    public final Object subject;

    public MatcherPredicate(Object obj, int i) {
        this.$r8$classId = i;
        this.subject = obj;
    }

    @Override
    public final Predicate and(Predicate other) {
        // All branches here, in negate and in or make the same call, so the selector only changes
        // the result of test.
        switch (this.$r8$classId) {
            case 0:
                return PredicateUtils.andPredicate(this, other);
            case 1:
                return PredicateUtils.andPredicate(this, other);
            default:
                return PredicateUtils.andPredicate(this, other);
        }
    }

    @Override
    public final Predicate negate() {
        switch (this.$r8$classId) {
            case 0:
                return PredicateUtils.notPredicate(this);
            case 1:
                return PredicateUtils.notPredicate(this);
            default:
                return PredicateUtils.notPredicate(this);
        }
    }

    @Override
    public final Predicate or(Predicate other) {
        switch (this.$r8$classId) {
            case 0:
                return PredicateUtils.orPredicate(this, other);
            case 1:
                return PredicateUtils.orPredicate(this, other);
            default:
                return PredicateUtils.orPredicate(this, other);
        }
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.$r8$classId) {
            case 0:
                // Both casts throw ClassCastException when the subject or the tested object is not
                // a ComponentName, so a mismatched type does not simply test false.
                return ((ComponentName) this.subject).equals((ComponentName) obj);
            case 1:
                return UriMatcherCompat.a((UriMatcher) this.subject, (Uri) obj);
            default:
                return PredicateUtils.evaluate((Predicate) this.subject, obj);
        }
    }
}
