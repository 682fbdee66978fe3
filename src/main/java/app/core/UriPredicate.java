/*
 * A Uri predicate that checks a Uri against a stored string key. The type field chooses which of
 * three IntentSanitizer.Builder checks test runs: 0 uses g, 1 uses n, and any other value uses k.
 * The combinators and, or and negate pass this predicate to PredicateUtils, and every branch makes
 * the same call, so type does not affect them.
 */
package app.core;

import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class UriPredicate implements Predicate {

    public final int type;
    public final String key;

    /**
     * The key comes first and the type second, the reverse of the field order.
     */
    public UriPredicate(String str, int i) {
        this.type =i;
        this.key = str;
    }

    @Override // androidx.core.util.Predicate
    public final Predicate and(Predicate predicate) {
        switch (this.type) {
            case 0:
                return PredicateUtils.and(this, predicate);
            case 1:
                return PredicateUtils.and(this, predicate);
            default:
                return PredicateUtils.and(this, predicate);
        }
    }

    @Override // androidx.core.util.Predicate
    public final Predicate negate() {
        switch (this.type) {
            case 0:
                return PredicateUtils.negate(this);
            case 1:
                return PredicateUtils.negate(this);
            default:
                return PredicateUtils.negate(this);
        }
    }

    @Override // androidx.core.util.Predicate
    public final Predicate or(Predicate predicate) {
        switch (this.type) {
            case 0:
                return PredicateUtils.or(this, predicate);
            case 1:
                return PredicateUtils.or(this, predicate);
            default:
                return PredicateUtils.or(this, predicate);
        }
    }

    /**
     * The argument is cast to Uri, so test throws ClassCastException for any other non-null
     * object.
     */
    @Override // androidx.core.util.Predicate
    public final boolean test(Object obj) {
        switch (this.type) {
            case 0:
                return IntentSanitizer.Builder.g((Uri) obj, this.key);
            case 1:
                return IntentSanitizer.Builder.n((Uri) obj, this.key);
            default:
                return IntentSanitizer.Builder.k((Uri) obj, this.key);
        }
    }
}
