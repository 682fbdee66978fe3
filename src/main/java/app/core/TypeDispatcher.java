/*
 * Implements several callback interfaces at once, with the int kind fixed at construction
 * selecting which static routine each method forwards to, so one class serves many call sites. The
 * two error callbacks pass straight to ErrorReporter. The boolean a overloads and apply each
 * switch on kind, and any kind not listed in a switch falls to its default branch. Callers must
 * pass an argument whose runtime type matches the cast of the selected case.
 */
package app.core;

import android.database.Cursor;

import com.yandex.mobile.ads.impl.f61;
import com.yandex.mobile.ads.impl.ms1;

import java.util.List;

public final class TypeDispatcher implements SqlHelper.Function, com.yandex.mobile.ads.impl.np0, ms1, f61 {
    /**
     * Shared by all three switches; the same number can select unrelated routines in a(Object),
     * a(List) and apply.
     */
    public final int kind;

    public TypeDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public void a(Exception exc, String str) {
        ErrorReporter.handleError(this, exc, str);
    }

    @Override
    public boolean a(Object obj) {
        // obj is cast to Integer, String or Double according to the case, and a mismatch throws
        // ClassCastException; kinds such as 0 or 9 reach the default, which casts to Integer.
        switch (this.kind) {
            case 2: return com.yandex.mobile.ads.impl.f30.z((Integer) obj);
            case 3: return com.yandex.mobile.ads.impl.f30.A((String) obj);
            case 4: return com.yandex.mobile.ads.impl.f30.n0.c((String) obj);
            case 5: return com.yandex.mobile.ads.impl.f30.o0.r(((Integer) obj).intValue());
            case 6: return com.yandex.mobile.ads.impl.f30.o0.s(((Integer) obj).intValue());
            case 7: return com.yandex.mobile.ads.impl.f30.o0.t(((Integer) obj).intValue());
            case 17: return com.yandex.mobile.ads.impl.fv.u(((Integer) obj).intValue());
            case 18: return com.yandex.mobile.ads.impl.fv.s(((Integer) obj).intValue());
            case 22: return com.yandex.mobile.ads.impl.fv.k(((Integer) obj).intValue());
            case 23: return com.yandex.mobile.ads.impl.fw.c(((Double) obj).doubleValue());
            case 24: return com.yandex.mobile.ads.impl.g40.d(((Integer) obj).intValue());
            case 28: return com.yandex.mobile.ads.impl.gz.p(((Double) obj).doubleValue());
            default: return com.yandex.mobile.ads.impl.gz.s(((Integer) obj).intValue());
        }
    }

    @Override
    public boolean a(List list) {
        switch (this.kind) {
            case 0: return com.yandex.mobile.ads.impl.f30.p(list);
            case 1: return com.yandex.mobile.ads.impl.f30.v(list);
            case 9: return com.yandex.mobile.ads.impl.ft.w(list);
            case 11: return com.yandex.mobile.ads.impl.ft.t(list);
            case 14: return com.yandex.mobile.ads.impl.ft.s(list);
            case 15: return com.yandex.mobile.ads.impl.fu.c(list);
            case 19: return com.yandex.mobile.ads.impl.fv.m(list);
            case 20: return com.yandex.mobile.ads.impl.fv.l(list);
            case 25: return com.yandex.mobile.ads.impl.gu.f(list);
            default: return com.yandex.mobile.ads.impl.gz.h(list);
        }
    }

    @Override
    public Object apply(Object obj) {
        // Kind 0 reads column 0 of the next row as a Long, or null when no row remains; any other
        // kind only advances the cursor and reports whether a row was there.
        switch (this.kind) {
            case 0:
                Cursor cursor = (Cursor) obj;
                if (cursor.moveToNext()) {
                    return Long.valueOf(cursor.getLong(0));
                }
                return null;
            default:
                return Boolean.valueOf(((Cursor) obj).moveToNext());
        }
    }

    @Override
    public void c(Exception exc) {
        ErrorReporter.handleException(exc);
    }
}
