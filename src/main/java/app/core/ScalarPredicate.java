/*
 * Packs many small checks into one class. The int kind, fixed at construction, picks the static
 * test that runs. One a overload handles a single value and the other a list, and each switch
 * lists its own kinds. A kind listed in one switch goes to the default branch of the other. Kinds
 * 0, 9, 11, 12, 15 and 26 appear in neither, so they reach both defaults.
 */
package app.core;

import com.yandex.mobile.ads.impl.ms1;
import com.yandex.mobile.ads.impl.ot;
import com.yandex.mobile.ads.impl.p00;
import com.yandex.mobile.ads.impl.q00;
import com.yandex.mobile.ads.impl.qp;
import com.yandex.mobile.ads.impl.r50;
import com.yandex.mobile.ads.impl.rq;
import com.yandex.mobile.ads.impl.ru;
import com.yandex.mobile.ads.impl.rv;
import com.yandex.mobile.ads.impl.s20;

import java.util.List;

public final class ScalarPredicate implements ms1, com.yandex.mobile.ads.impl.np0 {
    public final int kind;

    /**
     * The kind is not range-checked; unknown values simply take the default branches.
     */
    public ScalarPredicate(int i) {
        this.kind = i;
    }

    @Override
    public final boolean a(Object obj) {
        // Casts decide the input type. Cases 1, 6 and 17 unbox an Integer, so a null throws
        // NullPointerException. Cases 7, 8 and 16 pass the boxed value, null included, and a wrong
        // type throws ClassCastException.
        switch (this.kind) {
            case 1:
                return ot.l(((Integer) obj).intValue());
            case 6:
                return p00.h(((Integer) obj).intValue());
            case 7:
                return p00.o((Double) obj);
            case 8:
                return p00.m((Double) obj);
            case 14:
                return qp.i((String) obj);
            case 16:
                return r50.i((Integer) obj);
            case 17:
                return r50.g(((Integer) obj).intValue());
            case 19:
                return ru.d((String) obj);
            case 22:
                return rv.R((String) obj);
            // Every kind not listed above lands here, so obj must be a Double or null. For
            // example, kind 2 with a String throws ClassCastException.
            default:
                return rv.L((Double) obj);
        }
    }

    @Override
    public final boolean a(List list) {
        // Here kind 1, for example, reaches the default and calls s20.I on the list.
        switch (this.kind) {
            case 2:
                return ot.j(list);
            case 3:
                return ot.n(list);
            case 4:
                return ot.h(list);
            case 5:
                return ot.q(list);
            case 10:
                return q00.p(list);
            case 13:
                return q00.j(list);
            case 18:
                return rq.c(list);
            case 20:
                return rv.M(list);
            case 21:
                return rv.t(list);
            case 23:
                return rv.T(list);
            case 24:
                return rv.y(list);
            case 25:
                return rv.v(list);
            case 27:
                return rv.O(list);
            case 28:
                return rv.J(list);
            default:
                return s20.I(list);
        }
    }
}
