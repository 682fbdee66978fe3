/*
 * Packs many small checks into one class. The int kind, fixed at construction, selects which
 * static test a call runs. One a overload handles a single value and the other a list, and each
 * switch has its own set of kinds. A kind listed only in one switch falls to the default branch of
 * the other. Kinds 17, 19, 20, 24 and 26 appear in neither switch, so they hit both defaults.
 */
package app.core;

import com.yandex.mobile.ads.impl.ms1;
import com.yandex.mobile.ads.impl.x30;
import com.yandex.mobile.ads.impl.xt;
import com.yandex.mobile.ads.impl.y00;
import com.yandex.mobile.ads.impl.y20;
import com.yandex.mobile.ads.impl.y30;

import java.util.List;

public final class CollectionPredicate implements com.yandex.mobile.ads.impl.np0, ms1 {
    public final int kind;

    /**
     * The kind is never checked against a range; any unknown value simply selects the default
     * branches.
     */
    public CollectionPredicate(int i) {
        this.kind = i;
    }

    @Override
    public final boolean a(Object obj) {
        // Each case casts obj to the type its check expects, so a mismatch throws
        // ClassCastException. For kind 1, a Double 2.5 is unboxed to 2.5 before the call; a null
        // there throws NullPointerException. Cases 6, 10 and 11 through 14 pass the boxed Integer
        // through, null included.
        switch (this.kind) {
            case 1:
                return x30.O(((Double) obj).doubleValue());
            case 2:
                return x30.J((String) obj);
            case 6:
                return x30.a0((Integer) obj);
            case 9:
                return x30.k1.h((String) obj);
            case 10:
                return x30.l1.c((Integer) obj);
            case 11:
                return x30.m1.p((Integer) obj);
            case 12:
                return x30.m1.q((Integer) obj);
            case 13:
                return x30.m1.s((Integer) obj);
            case 14:
                return x30.m1.n((Integer) obj);
            case 15:
                return xt.e((String) obj);
            case 18:
                return y00.d(((Double) obj).doubleValue());
            case 25:
                return y20.f.c((String) obj);
            case 27:
                return y20.g.k(((Integer) obj).intValue());
            // Covers kinds 0, 3 to 5, 7, 8, 16, 17, 19 to 24, 26 and above. Each of them needs a
            // String here.
            default:
                return y30.c((String) obj);
        }
    }

    @Override
    public final boolean a(List list) {
        // Here kind 1, for example, reaches the default and calls y20.o on the list.
        switch (this.kind) {
            case 0:
                return x30.G(list);
            case 3:
                return x30.y(list);
            case 4:
                return x30.U(list);
            case 5:
                return x30.C(list);
            case 7:
                return x30.k1.g(list);
            case 8:
                return x30.k1.m(list);
            case 16:
                return xt.g(list);
            case 21:
                return y20.j(list);
            case 22:
                return y20.i(list);
            case 23:
                return y20.h(list);
            default:
                return y20.o(list);
        }
    }
}
