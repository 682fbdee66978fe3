/*
 * Maps one int code, fixed at construction, to a library predicate. Each of the two a overloads
 * switches on the code, forwards its argument to one static check and returns that check's
 * boolean. One overload takes a single value, cast per case to Integer, String or Double; the
 * other takes a List. Codes that a switch does not list fall to its default branch, so every int
 * gives a result.
 */
package app.core;

import com.yandex.mobile.ads.impl.ms1;

import java.util.List;

public final class PredicateMatcher implements com.yandex.mobile.ads.impl.np0, ms1 {
    /**
     * The two switches list disjoint codes; for example 1 is a single-value case and 0 a list
     * case, while 7 and 27 reach the default in both.
     */
    public final int matchType;

    public PredicateMatcher(int i) {
        this.matchType = i;
    }

    @Override

    public final boolean a(Object integer) {
        // The argument must match the case's cast or a ClassCastException is thrown: codes 10 and
        // 28 expect a String, 16 a Double, and every other code, including the default, an
        // Integer. Cases 8 and 17 unbox, so a null there throws NullPointerException.
        switch (matchType) {

            case 1:
                return com.yandex.mobile.ads.impl.ut.B((Integer) integer);
            case 5:
                return com.yandex.mobile.ads.impl.ut.A((Integer) integer);

            case 8:
                return com.yandex.mobile.ads.impl.uv.c(((Integer) integer).intValue());
            case 10:
                return com.yandex.mobile.ads.impl.uw.B((String) integer);
            case 12:
                return com.yandex.mobile.ads.impl.uw.F((Integer) integer);
            case 16:
                return com.yandex.mobile.ads.impl.uw.O((Double) integer);
            case 17:
                return com.yandex.mobile.ads.impl.uw.w(((Integer) integer).intValue());

            case 21:
                return com.yandex.mobile.ads.impl.v00.M((Integer) integer);
            case 26:
                return com.yandex.mobile.ads.impl.v00.x((Integer) integer);

            case 28:
                return com.yandex.mobile.ads.impl.vp.d.c((String) integer);

            default:
                return com.yandex.mobile.ads.impl.vu.d((Integer) integer);
        }
    }

    @Override
    public final boolean a(List list) {
        // Codes with no list case, such as 1 or 7, reach the default and pass the list to vp.e.
        switch (matchType) {

            case 0:
                return com.yandex.mobile.ads.impl.ut.C(list);
            case 2:
                return com.yandex.mobile.ads.impl.ut.D(list);
            case 3:
                return com.yandex.mobile.ads.impl.ut.s(list);
            case 4:
                return com.yandex.mobile.ads.impl.ut.E(list);
            case 6:
                return com.yandex.mobile.ads.impl.ut.q(list);

            case 9:
                return com.yandex.mobile.ads.impl.uw.P(list);
            case 11:
                return com.yandex.mobile.ads.impl.uw.C(list);
            case 13:
                return com.yandex.mobile.ads.impl.uw.D(list);
            case 14:
                return com.yandex.mobile.ads.impl.uw.Q(list);
            case 15:
                return com.yandex.mobile.ads.impl.uw.u(list);
            case 18:
                return com.yandex.mobile.ads.impl.uw.M(list);

            case 19:
                return com.yandex.mobile.ads.impl.v00.N(list);
            case 20:
                return com.yandex.mobile.ads.impl.v00.I(list);
            case 22:
                return com.yandex.mobile.ads.impl.v00.s(list);
            case 23:
                return com.yandex.mobile.ads.impl.v00.F(list);
            case 24:
                return com.yandex.mobile.ads.impl.v00.y(list);
            case 25:
                return com.yandex.mobile.ads.impl.v00.K(list);

            default:
                return com.yandex.mobile.ads.impl.vp.e(list);
        }
    }
}
