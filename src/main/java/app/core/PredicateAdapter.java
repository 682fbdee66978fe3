/*
 * Implements several ad SDK callback interfaces; kind chooses which SDK check a(Object) delegates
 * to. The other methods ignore kind.
 */
package app.core;

import com.yandex.mobile.ads.impl.ms1;
import com.yandex.mobile.ads.impl.y30;
import com.yandex.mobile.ads.impl.yk1;

import java.util.List;

public final class PredicateAdapter implements ms1, com.yandex.mobile.ads.impl.uf, com.yandex.mobile.ads.impl.np0,
        com.yandex.mobile.ads.impl.z40 {
    public final int kind;

    public PredicateAdapter(int i) {
        this.kind = i;
    }

    @Override
    public final String a(com.yandex.mobile.ads.impl.bm bmVar) {
        String b;
        b = com.yandex.mobile.ads.impl.yf.b(bmVar);
        return b;
    }

    @Override
    public final boolean a(Object obj) {
        // Kinds 3, 5, 8, 10 and 12 expect a String. Kind 1 and every unlisted kind expect an
        // Integer, so a mismatched argument throws ClassCastException.
        switch (this.kind) {
            case 1:
                return com.yandex.mobile.ads.impl.y20.g.n(((Integer) obj).intValue());
            case 3:
                return y30.d((String) obj);
            case 5:
                return yk1.c((String) obj);
            case 8:
                return com.yandex.mobile.ads.impl.yu.c.m((String) obj);
            case 10:
                return com.yandex.mobile.ads.impl.yu.c.l((String) obj);
            case 12:
                return com.yandex.mobile.ads.impl.zi.c((String) obj);
            default:
                return com.yandex.mobile.ads.impl.zr.f(((Integer) obj).intValue());
        }
    }

    @Override
    public final boolean a(List list) {
        return com.yandex.mobile.ads.impl.yu.d(list);
    }

    @Override
    public final int b() {
        return DefaultValues2.defaultValue(this);
    }
}
