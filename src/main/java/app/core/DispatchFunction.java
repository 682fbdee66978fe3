/*
 * One class stands in for many small callbacks, and the kind fixed at construction picks the
 * branch that runs in each of three entry points: a(List), a(Object) and apply. All three read the
 * same kind value, so kind 0 means one check in a(Object) and a database read in apply. A kind
 * that a method does not list falls through to that method's default branch instead of failing.
 */
package app.core;

import androidx.arch.core.util.Function;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.yandex.mobile.ads.impl.ms1;

import java.util.List;

public final class DispatchFunction
        implements Function, com.yandex.mobile.ads.impl.np0, ms1 {

    /**
     * Immutable selector whose numbers carry meaning only inside each switch; the sets of kinds
     * handled by the three methods overlap.
     */
    public final int kind;

    public DispatchFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean a(List list) {
        // Kinds 3 to 7, 12, 13, 19, 20, 22 and 23 each go to a fixed static check on ft, fv, gu or
        // gz. Every other kind, including 0, ends in gz.r.
        switch (kind) {
            case 3:
                return com.yandex.mobile.ads.impl.ft.u(list);

            case 4:
                return com.yandex.mobile.ads.impl.ft.x(list);

            case 5:
                return com.yandex.mobile.ads.impl.ft.k(list);

            case 6:
                return com.yandex.mobile.ads.impl.ft.q(list);

            case 7:
                return com.yandex.mobile.ads.impl.ft.v(list);

            case 12:
                return com.yandex.mobile.ads.impl.fv.v(list);

            case 13:
                return com.yandex.mobile.ads.impl.fv.n(list);

            case 19:
                return com.yandex.mobile.ads.impl.gu.e(list);

            case 20:
                return com.yandex.mobile.ads.impl.gu.g(list);

            case 22:
                return com.yandex.mobile.ads.impl.gz.k(list);

            case 23:
                return com.yandex.mobile.ads.impl.gz.l(list);

            default:
                return com.yandex.mobile.ads.impl.gz.r(list);
        }
    }

    @Override
    public boolean a(Object obj) {
        // Casts the argument to the type the chosen target takes. Kinds 0 to 2, 14, 17, 26 and the
        // default take Integer; 8, 18 and 27 take String; 21 takes Double. An argument of any
        // other type fails with ClassCastException.
        switch (kind) {
            case 0:
                return com.yandex.mobile.ads.impl.f30.o0.q((Integer) obj);

            case 1:
                return com.yandex.mobile.ads.impl.f30.o0.o((Integer) obj);

            case 2:
                return com.yandex.mobile.ads.impl.f30.o0.k((Integer) obj);

            case 8:
                return com.yandex.mobile.ads.impl.ft.n((String) obj);

            case 14:
                return com.yandex.mobile.ads.impl.fv.o((Integer) obj);

            case 17:
                return com.yandex.mobile.ads.impl.g40.c((Integer) obj);

            case 18:
                return com.yandex.mobile.ads.impl.g40.e((String) obj);

            case 21:
                return com.yandex.mobile.ads.impl.gw.d((Double) obj);

            case 26:
                return com.yandex.mobile.ads.impl.gz.m((Integer) obj);

            case 27:
                return com.yandex.mobile.ads.impl.gz.i((String) obj);

            default:
                return com.yandex.mobile.ads.impl.h10.f((Integer) obj);
        }
    }

    @Override
    public Object apply(Object obj) {
        // Kinds 0 and 1 treat the argument as a SupportSQLiteDatabase and return its version as a
        // boxed Integer or its transaction flag as a Boolean. Kind 2 and every other kind treat it
        // as a SupportSQLiteStatement and return its single-value result as a String or a boxed
        // Long.
        switch (kind) {
            case 0:
                return ((SupportSQLiteDatabase) obj).getVersion();

            case 1:
                return ((SupportSQLiteDatabase) obj).inTransaction();

            case 2:
                return ((SupportSQLiteStatement) obj).simpleQueryForString();

            default:
                return ((SupportSQLiteStatement) obj).simpleQueryForLong();
        }
    }
}
