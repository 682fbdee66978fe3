/*
 * Acts as a small predicate chosen by kind. The single-object check casts the value to String,
 * Integer or Double depending on kind and hands it to a matching static test. The list and
 * no-argument overloads ignore kind.
 */
package app.core;

import com.yandex.mobile.ads.impl.ms1;
import com.yandex.mobile.ads.impl.y91;
import com.yandex.mobile.ads.impl.yk1;

import java.util.List;

public final class TypeValidator implements com.yandex.mobile.ads.impl.za0, ms1, com.yandex.mobile.ads.impl.np0 {

    public final int kind;

    public TypeValidator(int i) {
        this.kind = i;
    }

    @Override
    public final boolean a(Object obj) {
        switch (this.kind) {
            case 1:
                return com.yandex.mobile.ads.impl.yi.c((String) obj);
            case 2:
                return yk1.d((String) obj);
            case 3:
                return com.yandex.mobile.ads.impl.yr.d((Integer) obj);
            case 6:
                return com.yandex.mobile.ads.impl.yu.c.o((String) obj);
            case 8:
                return com.yandex.mobile.ads.impl.yy.c((Double) obj);
            // Every kind other than 1, 2, 3, 6 and 8 reaches here, so the value must be an Integer
            // or the cast throws a ClassCastException.
            default:
                return com.yandex.mobile.ads.impl.zr.e(((Integer) obj).intValue());
        }
    }

    @Override
    public final boolean a(List list) {
        return com.yandex.mobile.ads.impl.yu.f(list);
    }

    @Override
    public final com.yandex.mobile.ads.impl.wa0[] a() {
        return y91.b();
    }
}
