/*
 * Defers one of three calls into the ads library until run. The target and the three arguments are
 * stored untyped and cast only when run executes. Type 0 calls gv0.a, type 1 calls i11.a, and any
 * other type calls ss0.a.h, each with the target first and the arguments in order.
 */
package app.core;

import android.content.Context;

import com.yandex.mobile.ads.common.InitializationListener;
import com.yandex.mobile.ads.impl.i11;
import com.yandex.mobile.ads.impl.vw1;

import java.util.concurrent.atomic.AtomicBoolean;

public final class InitTask implements Runnable {
   public final int type;
   public final Object target;
   public final Object firstArgument;
   public final Object secondArgument;
   public final Object thirdArgument;

   public InitTask(Object target, Object firstArgument, Object secondArgument, Object thirdArgument, int type) {
      this.type = type;
      this.target = target;
      this.firstArgument = firstArgument;
      this.secondArgument = secondArgument;
      this.thirdArgument = thirdArgument;
   }

   @Override
   public final void run() {
      // A caller must supply objects of the types the chosen case casts to; a mismatch surfaces as
      // ClassCastException inside run, not in the constructor.
      switch(this.type) {
      case 0:
         com.yandex.mobile.ads.impl.gv0.a((com.yandex.mobile.ads.impl.gv0)this.target, (Context)this.firstArgument,
                 (com.yandex.mobile.ads.impl.bk0)this.secondArgument, (InitializationListener)this.thirdArgument);
         break;
      case 1:
         i11.a((i11)this.target, (com.yandex.mobile.ads.impl.bm)this.firstArgument, (vw1)this.secondArgument, (AtomicBoolean)this.thirdArgument);
         break;
      default:
         com.yandex.mobile.ads.impl.ss0.a.h((com.yandex.mobile.ads.impl.ss0.a)this.target,
                 (com.yandex.mobile.ads.impl.ss0)this.firstArgument, (com.yandex.mobile.ads.impl.ss0.b)this.secondArgument,
                 (com.yandex.mobile.ads.impl.ss0.c)this.thirdArgument);
      }

   }
}
