/*
 * Manages the wo entries in an la0 holder's a() collection. A null entry is rejected through
 * Checks and one equal to wo.a is ignored; clearing closes every entry before emptying the
 * collection.
 */
package app.core;

import java.util.Iterator;

public final class SubscriptionUtils {
   public static void addSubscription(com.yandex.mobile.ads.impl.la0 holder, com.yandex.mobile.ads.impl.wo subscription) {
      Checks.requireNonNullParameter(subscription, "subscription");
      if (!Checks.areEqual(subscription, com.yandex.mobile.ads.impl.wo.a)) {
         holder.a().add(subscription);
      }

   }

   public static void clearSubscriptions(com.yandex.mobile.ads.impl.la0 holder) {
      Iterator iterator = holder.a().iterator();

      // If a close throws, the loop stops and clear is never reached, leaving the entries in
      // place.
      while(iterator.hasNext()) {
         ((com.yandex.mobile.ads.impl.wo)iterator.next()).close();
      }

      holder.a().clear();
   }

   public static void reset(com.yandex.mobile.ads.impl.la0 holder) {
      holder.b();
   }
}
