/*
 * One class serves many ad SDK validation rules, chosen by ruleId: one method checks a single
 * value and the other checks a list. Each id maps to one static check and casts the input to the
 * type that check takes: Integer, String or Double for values, List for lists. Ids without a case
 * in a switch fall to that switch's default check, so the caller must pair each id with the right
 * method.
 */
package app.core;

import com.yandex.mobile.ads.impl.ms1;
import com.yandex.mobile.ads.impl.x30;

import java.util.List;

public final class ValidatorPredicate implements com.yandex.mobile.ads.impl.np0, ms1 {
    public final int ruleId;

    public ValidatorPredicate(int i) {
        this.ruleId = i;
    }

    @Override
    public final boolean a(Object obj) {
        // Value ids with their own case are 1 to 3, 5, 12, 15, 16 and 19 to 23; every other id,
        // including 17, uses the default check.
        switch (this.ruleId) {
            case 1:
                return x30.g0((Integer) obj);
            case 2:
                // intValue unboxes the argument, so a null Integer throws NullPointerException
                // here, while cases 1, 15 and 16 pass the boxed value on unchanged.
                return x30.A(((Integer) obj).intValue());
            case 3:
                return x30.K(((Integer) obj).intValue());
            case 5:
                return x30.V((String) obj);
            case 12:
                return x30.k1.l((String) obj);
            case 15:
                return x30.m1.v((Integer) obj);
            case 16:
                return x30.m1.r((Integer) obj);
            case 19:
                return com.yandex.mobile.ads.impl.xu.c(((Integer) obj).intValue());
            case 20:
                return com.yandex.mobile.ads.impl.xy.c((Double) obj);
            case 21:
                return com.yandex.mobile.ads.impl.y00.c(((Integer) obj).intValue());
            case 22:
                return com.yandex.mobile.ads.impl.y20.m(((Integer) obj).intValue());
            case 23:
                return com.yandex.mobile.ads.impl.y20.s(((Integer) obj).intValue());
            default:
                return com.yandex.mobile.ads.impl.y20.g.m(((Integer) obj).intValue());
        }
    }

    @Override
    public final boolean a(List list) {
        // List ids with their own case are 0, 4, 6 to 11, 13, 14 and 18; all others, including 17,
        // use the default list check.
        switch (this.ruleId) {
            case 0:
                return x30.E(list);
            case 4:
                return x30.S(list);
            case 6:
                return x30.P(list);
            case 7:
                return x30.w(list);
            case 8:
                return x30.D(list);
            case 9:
                return x30.R(list);
            case 10:
                return x30.k1.k(list);
            case 11:
                return x30.k1.n(list);
            case 13:
                return x30.m1.t(list);
            case 14:
                return x30.m1.o(list);
            case 18:
                return com.yandex.mobile.ads.impl.xt.f(list);
            default:
                return com.yandex.mobile.ads.impl.y20.p(list);
        }
    }
}
