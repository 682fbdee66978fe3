/*
 * Checks that div and callBack are non-null, then returns the result of a fixed static call that
 * uses none of the arguments; context is not checked.
 */
package app.core;

public final class DivViewFactory {
    public static com.yandex.mobile.ads.impl.h00.c createRenderer(com.yandex.mobile.ads.impl.vt context,
            com.yandex.mobile.ads.impl.ot div, com.yandex.mobile.ads.impl.h00.a callBack) {
        NullChecks.checkParameter(div, "div");
        NullChecks.checkParameter(callBack, "callBack");
        return com.yandex.mobile.ads.impl.h00.c.a_4.b();
    }
}
