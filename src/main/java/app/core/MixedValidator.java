/*
 * Stands in for several one-method checks, chosen by the integer given at construction. The Object
 * overload casts its argument to Integer, String or Double as its selector requires and forwards
 * it to a static check; the List overload forwards the list unchanged. A selector absent from a
 * switch reaches that switch's default branch. The String overload, the listener method and the
 * no-argument method ignore the selector.
 */
package app.core;

import com.yandex.mobile.ads.impl.dd;
import com.yandex.mobile.ads.impl.lu;
import com.yandex.mobile.ads.impl.lv;
import com.yandex.mobile.ads.impl.mn0;
import com.yandex.mobile.ads.impl.ms1;
import com.yandex.mobile.ads.impl.mu;
import com.yandex.mobile.ads.impl.n50;
import com.yandex.mobile.ads.impl.no0;
import com.yandex.mobile.ads.impl.np0;
import com.yandex.mobile.ads.impl.nq;
import com.yandex.mobile.ads.impl.nz;
import com.yandex.mobile.ads.impl.o00;
import com.yandex.mobile.ads.impl.o6;
import com.yandex.mobile.ads.impl.of0;
import com.yandex.mobile.ads.impl.p71;
import com.yandex.mobile.ads.impl.wa0;
import com.yandex.mobile.ads.impl.za0;

import java.util.List;

public final class MixedValidator implements ms1, np0, dd.b, za0, of0 {
    public final int $r8$classId;

    public MixedValidator(int i) {
        this.$r8$classId = i;
    }

    @Override
    public final void a(p71.a listener) {
        // The same listener call happens for every selector.
        listener.onSeekProcessed();
    }

    @Override
    public final boolean a(Object obj) {
        // The argument must match the type each case casts to, or ClassCastException follows;
        // cases that call intValue or doubleValue also throw NullPointerException on a null
        // argument.
        switch (this.$r8$classId) {
            case 0:
                return lu.o((Integer) obj);

            case 2:
                return lv.m((String) obj);

            case 7:
                return lv.u((String) obj);

            case 8:
                return mn0.c((String) obj);

            case 9:
                return mu.c((String) obj);

            case 16:
                return nq.g(((Integer) obj).intValue());

            case 17:
                return nz.t((String) obj);

            case 25:
                return o00.j(((Integer) obj).intValue());

            case 23:
                return nz.C((Integer) obj);

            case 14:
                return no0.d((String) obj);

            case 11:
                return n50.h(((Integer) obj).intValue());

            default:
                // Reached by selectors 1, 3 to 6, 10, 12, 13, 15, 18 to 22, 24, negatives and
                // anything above 25; an Integer or String argument throws here.
                return o00.i(((Double) obj).doubleValue());
        }
    }

    @Override
    public final boolean a(String str) {
        return of0.a.c(str);
    }

    @Override
    public final boolean a(List list) {
        // Each selector named here is absent from the Object switch above, so it has a dedicated
        // branch in only one overload.
        switch (this.$r8$classId) {
            case 1:
                return lv.q(list);

            case 3:
                return lv.w(list);

            case 4:
                return lv.p(list);

            case 5:
                return lv.t(list);

            case 6:
                return lv.s(list);

            case 18:
                return nz.A(list);

            case 19:
                return nz.s(list);

            case 20:
                return nz.q(list);

            case 21:
                return nz.v(list);

            case 22:
                return nz.u(list);

            case 15:
                return nq.h(list);

            default:
                // Reached by selectors 0, 2, 7 to 14, 16, 17, 23 and above, and negatives.
                return nz.w(list);
        }
    }

    @Override
    public final wa0[] a() {
        return o6.b();
    }
}
