/*
 * Predicate whose test depends on type: 0 and 1 compare the stored value with the input using
 * String.equals. Any other type passes the input as a Uri, with the stored value, to
 * IntentSanitizer.Builder.c. The and, or and negate methods hand this predicate to PredicateUtils
 * the same way for every type.
 */
package app.core;

import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class SanitizerPredicate implements Predicate {
   public final int type;
   public final String value;

   public SanitizerPredicate(String value, int type) {
      this.type = type;
      this.value = value;
   }

   @Override
   public final Predicate and(Predicate other) {
      switch(this.type) {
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
      switch(this.type) {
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
      switch(this.type) {
      case 0:
         return PredicateUtils.or(this, other);
      case 1:
         return PredicateUtils.or(this, other);
      default:
         return PredicateUtils.or(this, other);
      }
   }

   @Override
   public final boolean test(Object input) {
      switch(this.type) {
      case 0:
         // The input must be a String or null: null yields false, another type throws
         // ClassCastException, and a null stored value throws NullPointerException.
         return this.value.equals((String)input);
      case 1:
         return this.value.equals((String)input);
      default:
         String expected = this.value;
         return IntentSanitizer.Builder.c((Uri)input, expected);
      }
   }
}
