/*
 * close() behavior is chosen by the kind given to the constructor: kinds 0 and 1 pass the target
 * and a ChangeObserver argument to static methods of the target's class, and any other kind passes
 * the target and a ValueHolder to os1.c.
 */
package app.core;

import com.yandex.mobile.ads.impl.os1;

public final class ResourceCloser implements com.yandex.mobile.ads.impl.wo {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ResourceCloser(Object obj, Object obj2, int kind) {
        this.kind = kind;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void close() {
        switch (this.kind) {
            case 0:
                com.yandex.mobile.ads.impl.f80.b((com.yandex.mobile.ads.impl.f80) this.target, (ChangeObserver) this.argument);
                return;
            case 1:
                com.yandex.mobile.ads.impl.j80.b((com.yandex.mobile.ads.impl.j80) this.target, (ChangeObserver) this.argument);
                return;
            // Negative or out-of-range kinds also land here, so a mismatched target or argument
            // fails with ClassCastException only when close runs.
            default:
                os1.c((com.yandex.mobile.ads.impl.wo) this.target, (ValueHolder) this.argument);
                return;
        }
    }
}
