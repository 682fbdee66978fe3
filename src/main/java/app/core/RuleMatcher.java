/*
 * Implements two single-method interfaces in one class, whose kind field is fixed at construction
 * and selects which static check a call delegates to. a(Object) casts its argument to Double,
 * Integer or String as the chosen check needs, and a(List) passes the list through unchanged. Each
 * method returns that check's boolean. A kind with no case of its own falls to a default check in
 * both methods, so a kind listed for one method still gets a result from the other.
 */
package app.core;

import com.yandex.mobile.ads.impl.ms1;
import com.yandex.mobile.ads.impl.x30;

import java.util.List;

public final class RuleMatcher implements ms1, com.yandex.mobile.ads.impl.np0 {

    /**
     * Selects the delegate; the values listed in the two switches pick specific checks, and any
     * other value reaches the default branches.
     */
    public final int kind;

    public RuleMatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean a(Object obj) {
        boolean result;
        // A wrong argument type for the chosen kind throws ClassCastException, and a null argument
        // throws NullPointerException for the kinds that unbox with doubleValue or intValue; e.g.
        // kind 13 given an Integer fails at the Double cast.
        switch (kind) {
            case 7:
                result = com.yandex.mobile.ads.impl.wq.c((Double) obj);
                return result;
            case 10:
                result = com.yandex.mobile.ads.impl.ww.n((String) obj);
                return result;
            case 13:
                result = com.yandex.mobile.ads.impl.ww.r(((Double) obj).doubleValue());
                return result;
            case 14:
                result = com.yandex.mobile.ads.impl.ww.l(((Integer) obj).intValue());
                return result;
            case 15:
                result = com.yandex.mobile.ads.impl.ww.o((String) obj);
                return result;
            case 16:
                result = com.yandex.mobile.ads.impl.x00.c(((Double) obj).doubleValue());
                return result;
            case 17:
                result = com.yandex.mobile.ads.impl.x10.D((Double) obj);
                return result;
            case 19:
                result = com.yandex.mobile.ads.impl.x10.t((String) obj);
                return result;
            case 23:
                result = com.yandex.mobile.ads.impl.x10.E((Integer) obj);
                return result;
            case 25:
                result = com.yandex.mobile.ads.impl.x10.q0.c(((Integer) obj).intValue());
                return result;
            case 26:
                result = com.yandex.mobile.ads.impl.x20.d(((Integer) obj).intValue());
                return result;
            // Every kind not listed above, including list kinds such as 1, casts the argument to
            // String and uses x30.T.
            default:
                result = x30.T((String) obj);
                return result;
        }
    }

    @Override
    public boolean a(List list) {
        boolean result;
        // List kinds hand the list over unchanged, so nothing here is cast.
        switch (kind) {
            case 1:
                result = com.yandex.mobile.ads.impl.vv.m(list);
                return result;
            case 2:
                result = com.yandex.mobile.ads.impl.vv.w(list);
                return result;
            case 3:
                result = com.yandex.mobile.ads.impl.vv.p(list);
                return result;
            case 4:
                result = com.yandex.mobile.ads.impl.vv.l(list);
                return result;
            case 6:
                result = com.yandex.mobile.ads.impl.vv.o(list);
                return result;
            case 11:
                result = com.yandex.mobile.ads.impl.ww.s(list);
                return result;
            case 12:
                result = com.yandex.mobile.ads.impl.ww.i(list);
                return result;
            case 18:
                result = com.yandex.mobile.ads.impl.x10.o(list);
                return result;
            case 20:
                result = com.yandex.mobile.ads.impl.x10.u(list);
                return result;
            case 21:
                result = com.yandex.mobile.ads.impl.x10.s(list);
                return result;
            case 22:
                result = com.yandex.mobile.ads.impl.x10.m(list);
                return result;
            case 24:
                result = com.yandex.mobile.ads.impl.x10.C(list);
                return result;
            case 27:
                result = x30.X(list);
                return result;
            // Kind 0 and the object kinds such as 7 end up here and use x30.N.
            default:
                result = x30.N(list);
                return result;
        }
    }
}
