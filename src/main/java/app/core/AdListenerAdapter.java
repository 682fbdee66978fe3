/*
 * Wraps one object and implements six ad SDK callback interfaces. Each method casts the stored
 * target to the one type it needs and forwards its arguments to that object or to a static helper.
 * Only the methods that match the target's real type can run without a ClassCastException, so in
 * practice each instance serves a single role.
 */
package app.core;

import android.view.ViewGroup;

import com.yandex.mobile.ads.impl.ds1;
import com.yandex.mobile.ads.impl.gw1;
import com.yandex.mobile.ads.impl.p61;
import com.yandex.mobile.ads.impl.ps1;
import com.yandex.mobile.ads.impl.qs1;

import java.util.List;

public final class AdListenerAdapter implements com.yandex.mobile.ads.impl.z80.b, com.yandex.mobile.ads.impl.sd.d, p61, qs1,
        com.yandex.mobile.ads.impl.ef0.b, com.yandex.mobile.ads.impl.uc.g {
    /**
     * Held untyped; its runtime type decides which of the methods below can be used.
     */
    public final Object target;

    public AdListenerAdapter(Object obj) {
        this.target = obj;
    }

    @Override
    public final int a(ViewGroup viewGroup, int i, int i2) {
        return com.yandex.mobile.ads.impl.uc.m((com.yandex.mobile.ads.impl.uc) this.target, viewGroup, i, i2);
    }

    @Override
    public final long a(long j) {
        return ((com.yandex.mobile.ads.impl.lc0) this.target).a(j);
    }

    @Override
    public final com.yandex.mobile.ads.impl.wo a(String str, Function1 function1) {
        return ps1.b((ps1) this.target, str, function1);
    }

    @Override
    public final com.yandex.mobile.ads.impl.z80 a(com.yandex.mobile.ads.impl.cg cgVar) {
        return ds1.c((com.yandex.mobile.ads.impl.z80) this.target, cgVar);
    }

    @Override
    public final List a_6() {
        return com.yandex.mobile.ads.impl.z20.n((List) this.target);
    }

    @Override
    public final void a() {
        gw1.c((gw1) this.target);
    }
}
