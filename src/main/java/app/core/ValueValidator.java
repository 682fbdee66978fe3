/*
 * Dispatches validation checks to static methods of the ad SDK, with type picking the method:
 * a(Object) handles single values and a(List) handles lists. The type codes listed in the two
 * switches do not overlap, and any code not listed falls to that method's default check.
 */
package app.core;

import com.yandex.mobile.ads.impl.ms1;
import com.yandex.mobile.ads.impl.x30;

import java.util.List;

public final class ValueValidator implements ms1, com.yandex.mobile.ads.impl.np0 {
    public final int type;

    public ValueValidator(int type) {
        this.type = type;
    }

    @Override
    public final boolean a(Object in) {
        // Most single-value codes unbox an Integer; codes 2 and 18 need a Double and 16, 17 and 22
        // a String, so another type throws ClassCastException. Example: type 2 with Integer 5
        // fails at the cast.
        switch (type) {
            case 0:
                // Codes that call intValue throw NullPointerException on a null input; codes 15,
                // 27 and the default pass the boxed Integer through.
                return com.yandex.mobile.ads.impl.vv.t(((Integer) in).intValue());
            case 2:
                return com.yandex.mobile.ads.impl.vv.q(((Double) in).doubleValue());
            case 3:
                return com.yandex.mobile.ads.impl.vv.s(((Integer) in).intValue());
            case 5:
                return com.yandex.mobile.ads.impl.w20.c(((Integer) in).intValue());
            case 8:
                return com.yandex.mobile.ads.impl.ww.h(((Integer) in).intValue());
            case 14:
                return com.yandex.mobile.ads.impl.x00.d(((Integer) in).intValue());
            case 15:
                return com.yandex.mobile.ads.impl.x10.w((Integer) in);
            case 16:
                return com.yandex.mobile.ads.impl.x10.r((String) in);
            case 17:
                return com.yandex.mobile.ads.impl.x10.v((String) in);
            case 18:
                return com.yandex.mobile.ads.impl.x10.G((Double) in);
            case 22:
                return com.yandex.mobile.ads.impl.x10.n((String) in);
            case 23:
                return com.yandex.mobile.ads.impl.x20.c(((Integer) in).intValue());
            case 25:
                return x30.Q(((Integer) in).intValue());
            case 27:
                return x30.f0((Integer) in);
            default:
                return x30.Y((Integer) in);
        }
    }
    @Override
    public final boolean a(List list) {
        // Codes 1, 4, 9, 19, 20, 21, 24 and 26 map to list checks; every other code, including the
        // single-value codes, reaches x30.z.
        switch (type) {
            case 1:
                return com.yandex.mobile.ads.impl.vv.y(list);
            case 4:
                return com.yandex.mobile.ads.impl.vv.k(list);
            case 9:
                return com.yandex.mobile.ads.impl.ww.q(list);
            case 19:
                return com.yandex.mobile.ads.impl.x10.H(list);
            case 20:
                return com.yandex.mobile.ads.impl.x10.q(list);
            case 21:
                return com.yandex.mobile.ads.impl.x10.z(list);
            case 24:
                return x30.H(list);
            case 26:
                return x30.L(list);
            default:
                return x30.z(list);
        }
    }
}
