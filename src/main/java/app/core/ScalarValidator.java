/*
 * Selector-driven checks: the integer from the constructor decides which static check the Object
 * or List overload forwards to. The two switches name disjoint selectors, and 8, 27, negatives and
 * values above 28 appear in neither, so they reach both defaults. The Object overload casts to
 * Integer, String or Double per case, and a mismatched argument throws ClassCastException.
 */
package app.core;

import com.yandex.mobile.ads.impl.ms1;
import com.yandex.mobile.ads.impl.np0;
import com.yandex.mobile.ads.impl.s20;
import com.yandex.mobile.ads.impl.su;
import com.yandex.mobile.ads.impl.sx;
import com.yandex.mobile.ads.impl.tp;
import com.yandex.mobile.ads.impl.tr1;
import com.yandex.mobile.ads.impl.tu;
import com.yandex.mobile.ads.impl.tv;
import com.yandex.mobile.ads.impl.ut;

import java.util.List;

public final class ScalarValidator implements ms1, np0 {
    public final int $r8$classId;

    public ScalarValidator(int i) {
        this.$r8$classId = i;
    }

    @Override
    public final boolean a(Object obj) {
        // Cases that call intValue throw NullPointerException on a null argument; those passing
        // the Integer or Double itself hand null on to the callee.
        switch (this.$r8$classId) {
            case 18:
                return sx.u(((Integer) obj).intValue());

            case 23:
                return tu.f(((Integer) obj).intValue());

            case 24:
                return tu.g(((Integer) obj).intValue());

            case 9:
                return su.f(((Integer) obj).intValue());

            case 26:
                // Cases 26 and 10 need a Double; an Integer argument throws here.
                return ut.r((Double) obj);

            case 15:
                return sx.t((String) obj);

            case 13:
                return sx.H((Integer) obj);

            case 10:
                return sx.O((Double) obj);

            case 11:
                return sx.D((String) obj);

            case 7:
                return s20.B((String) obj);

            case 6:
                return s20.g((String) obj);

            case 0:
                return s20.u((String) obj);

            case 22:
                return tr1.c((String) obj);

            case 20:
                return tp.g((String) obj);

            case 21:
                return tp.i((String) obj);

            case 12:
                return sx.J((Integer) obj);

            default:
                // Reached by every list selector, plus 8, 27, negatives and values above 28; it
                // needs an Integer.
                return ut.e(((Integer) obj).intValue());
        }
    }

    @Override
    public final boolean a(List list) {
        // No selector named here appears in the Object switch above.
        switch (this.$r8$classId) {
            case 5:
                return s20.K(list);

            case 2:
                return s20.L(list);

            case 3:
                return s20.F(list);

            case 1:
                return s20.t(list);

            case 4:
                return s20.y(list);

            case 28:
                return ut.o(list);

            case 19:
                return sx.F(list);

            case 17:
                return sx.M(list);

            case 25:
                return tv.b(list);

            case 14:
                return sx.z(list);

            case 16:
                return sx.r(list);

            default:
                // Reached by every object selector, plus 8, 27, negatives and values above 28.
                return ut.G(list);
        }
    }
}
