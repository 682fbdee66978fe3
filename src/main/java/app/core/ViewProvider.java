/*
 * Supplies a View through the imported cz1 interface, with kind choosing which static method
 * builds it from the target. Kinds 0 to 4 call five different b50 methods, and any other kind
 * calls a30.c.
 */
package app.core;

import android.view.View;

import com.yandex.mobile.ads.impl.a30;
import com.yandex.mobile.ads.impl.b50;
import com.yandex.mobile.ads.impl.cz1;

public final class ViewProvider implements cz1 {
  public final int kind;
  public final Object target;
  
  public ViewProvider(Object obj, int i) {
      this.kind = i;
      this.target = obj;
  }

  @Override
  public final View a() {
      int i = this.kind;
      Object obj = this.target;
      // The target must be a b50 for kinds 0 to 4 and an a30 for any other kind, or the cast fails
      // at call time.
      switch (i) {
          case 0:
              return b50.z((b50) obj);
          case 1:
              return b50.p((b50) obj);
          case 2:
              return b50.s((b50) obj);
          case 3:
              return b50.y((b50) obj);
          case 4:
              return b50.x((b50) obj);
          default:
              return a30.c((a30) obj);
      }
  }
}
