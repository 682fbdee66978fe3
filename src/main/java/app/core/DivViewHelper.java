/*
 * Holds two static hooks for div views whose bodies only run Intrinsics non-null checks on some of
 * their arguments. Neither one binds or validates anything else, and the receiver argument is not
 * checked.
 */
package app.core;

import android.view.View;

import com.yandex.mobile.ads.impl.ja0;
import com.yandex.mobile.ads.impl.kp;
import com.yandex.mobile.ads.impl.pu;
import com.yandex.mobile.ads.impl.zq;

public final class DivViewHelper {
    public static void bindDiv(pu receiver, kp divView, View view, zq div) {
        Intrinsics.checkNotNullParameter(divView, "divView");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(div, "div");
    }

    public static void validateDiv(pu receiver, zq div, ja0 expressionResolver) {
        Intrinsics.checkNotNullParameter(div, "div");
        Intrinsics.checkNotNullParameter(expressionResolver, "expressionResolver");
    }
}
