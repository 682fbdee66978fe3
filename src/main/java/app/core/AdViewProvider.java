/*
 * Holds a container and a fixed index. a() uses the index to pick one of five static b50
 * accessors, sends any index outside 0 to 3 to the last one, and returns the View it yields.
 */
package app.core;

import android.view.View;

import com.yandex.mobile.ads.impl.b50;
import com.yandex.mobile.ads.impl.cz1;

public final class AdViewProvider implements cz1 {

    public final int index;
    public final b50 adContainer;

    public AdViewProvider(b50 container, int i) {
        this.index = i;
        this.adContainer = container;
    }

    @Override
    public final View a() {
        switch (this.index) {
            case 0:
                return b50.A(this.adContainer);
            case 1:
                return b50.r(this.adContainer);
            case 2:
                return b50.v(this.adContainer);
            case 3:
                return b50.B(this.adContainer);
            default:
                return b50.D(this.adContainer);
        }
    }
}
