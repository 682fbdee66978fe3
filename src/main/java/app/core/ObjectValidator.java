/*
 * Selector-driven checks: the integer from the constructor decides which static check the Object
 * or List overload forwards to. The two switches name disjoint selectors, so a selector has a
 * dedicated branch in at most one overload and falls to the default in the other.
 */
package app.core;

import com.yandex.mobile.ads.impl.h30;
import com.yandex.mobile.ads.impl.ho0;
import com.yandex.mobile.ads.impl.hq;
import com.yandex.mobile.ads.impl.i10;
import com.yandex.mobile.ads.impl.io0;
import com.yandex.mobile.ads.impl.it;
import com.yandex.mobile.ads.impl.ms1;
import com.yandex.mobile.ads.impl.np0;

import java.util.List;

public final class ObjectValidator implements ms1, np0 {
    public final int $r8$classId;

    public ObjectValidator(int i) {
        this.$r8$classId = i;
    }

    @Override
    public final boolean a(Object obj) {
        // Except for 16 and 21, each case casts its argument, so a value of the wrong type throws
        // ClassCastException; cases 3, 9 and 20 unbox and also throw on null.
        switch (this.$r8$classId) {
            case 3:
                return h30.A(((Integer) obj).intValue());

            case 9:
                return h30.m(((Integer) obj).intValue());

            case 12:
                return h30.o_2.o((Integer) obj);

            case 14:
                return h30.o_2.p((Integer) obj);

            case 16:
                // Cases 16 and 21 pass the argument uncast, so any type reaches the callee.
                return ho0.e(obj);

            case 17:
                return hq.c((String) obj);

            case 19:
                return hq.l.f((String) obj);

            case 20:
                return i10.g(((Integer) obj).intValue());

            case 21:
                return io0.b(obj);

            case 23:
                return it.B((String) obj);

            default:
                // Reached by every selector not named above, list selectors included; it needs an
                // Integer argument.
                return it.P((Integer) obj);
        }
    }

    @Override
    public final boolean a(List list) {
        switch (this.$r8$classId) {
            case 6:
                return h30.x(list);

            case 7:
                return h30.D(list);

            case 8:
                return h30.n(list);

            case 10:
                return h30.m.f(list);

            case 18:
                return hq.d(list);

            case 22:
                return it.L(list);

            case 24:
                return it.y(list);

            case 26:
                return it.u(list);

            case 27:
                return it.O(list);

            case 28:
                return it.D(list);

            default:
                // Reached by every selector not named above, including all the Object overload's
                // selectors.
                return it.v(list);
        }
    }
}
