/*
 * Returns a view from the wrapped ad view through one of five static accessors on its class,
 * picked by viewType: 0 to 3 each pick one, and any other value picks the fifth.
 */
package app.core;

import android.view.View;

import com.yandex.mobile.ads.impl.b50;
import com.yandex.mobile.ads.impl.cz1;

public final class NativeAdViewProvider implements cz1 {
    public final int viewType;

    public NativeAdViewProvider(b50 adView, int viewType) {
        this.viewType = viewType;
        this.adView = adView;
    }

    public final b50 adView;
    @Override
    public final View a() {
        switch (viewType) {
            case 0:
                return b50.C(adView);
            case 1:
                return b50.q(adView);
            case 2:
                return b50.u(adView);
            case 3:
                return b50.t(adView);
            default:
                return b50.w(adView);
        }
    }
}
