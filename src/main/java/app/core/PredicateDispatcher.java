/*
 * Routes calls from four interfaces, each with a method named a, to static methods of other
 * classes, with the target picked by the kind fixed at construction. The Object overload casts its
 * argument to Integer, Double or String as the kind requires, and the List overload passes the
 * list straight on; both return the callee's boolean. A kind not listed in a switch falls to that
 * switch's default, so every kind reaches some callee in both overloads. The no-argument and
 * String overloads ignore kind.
 */
package app.core;

import com.yandex.mobile.ads.impl.ms1;
import com.yandex.mobile.ads.impl.np0;
import com.yandex.mobile.ads.impl.o00;
import com.yandex.mobile.ads.impl.of0;
import com.yandex.mobile.ads.impl.ot;
import com.yandex.mobile.ads.impl.p00;
import com.yandex.mobile.ads.impl.p31;
import com.yandex.mobile.ads.impl.q00;
import com.yandex.mobile.ads.impl.qp;
import com.yandex.mobile.ads.impl.r50;
import com.yandex.mobile.ads.impl.rq;
import com.yandex.mobile.ads.impl.rv;
import com.yandex.mobile.ads.impl.wa0;
import com.yandex.mobile.ads.impl.za0;

import java.util.List;

public final class PredicateDispatcher implements ms1, of0, np0, za0 {

    /**
     * Set once, and read by both switches; each switch lists a different set of values.
     */
    public final int kind;

    public PredicateDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean a(Object obj) {
        boolean result;
        // Kind 2, listed only under the List overload, lands on the default here, so the argument
        // is cast to Integer and passed to rv.S. An argument of another type throws
        // ClassCastException.
        switch (kind) {
            case 0:
                // Unboxing throws NullPointerException on a null argument; case 20 and the default
                // pass the Integer still boxed.
                result = o00.e(((Integer) obj).intValue());
                break;
            case 7:
                result = p00.l(((Double) obj).doubleValue());
                break;
            case 8:
                result = p00.j(((Double) obj).doubleValue());
                break;
            case 9:
                result = p00.k(((Integer) obj).intValue());
                break;
            case 12:
                result = q00.e(((Integer) obj).intValue());
                break;
            case 14:
                result = q00.u(((Double) obj).doubleValue());
                break;
            case 15:
                result = q00.o(((Integer) obj).intValue());
                break;
            case 18:
                result = qp.h((String) obj);
                break;
            case 19:
                result = r50.j((String) obj);
                break;
            case 20:
                result = r50.l((Integer) obj);
                break;
            case 21:
                result = r50.h(((Integer) obj).intValue());
                break;
            case 24:
                result = rv.H((String) obj);
                break;
            default:
                result = rv.S((Integer) obj);
                break;
        }
        return result;
    }

    @Override
    public final boolean a(List list) {
        boolean result;
        // Any kind not listed here, such as 0, ends in rv.K.
        switch (kind) {
            case 2:
                result = ot.i(list);
                break;
            case 3:
                result = ot.p(list);
                break;
            case 11:
                result = q00.n(list);
                break;
            case 13:
                result = q00.r(list);
                break;
            case 22:
                result = rq.d(list);
                break;
            case 23:
                result = rv.s(list);
                break;
            case 25:
                result = rv.N(list);
                break;
            case 27:
                result = rv.w(list);
                break;
            case 28:
                result = rv.E(list);
                break;
            default:
                result = rv.K(list);
                break;
        }
        return result;
    }

    @Override
    public final wa0[] a() {
        return p31.b();
    }

    @Override
    public final boolean a(String str) {
        return of0.a.d(str);
    }
}
