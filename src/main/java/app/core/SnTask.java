/*
 * Runnable that calls one of three static sn0 methods on its target, chosen by kind: 0 and 1 each
 * pick their own method, and any other value, including negatives, uses the third.
 */
package app.core;

public final class SnTask implements Runnable {
    public final int kind;
    public final com.yandex.mobile.ads.impl.sn0 target;

    public SnTask(com.yandex.mobile.ads.impl.sn0 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                com.yandex.mobile.ads.impl.sn0.g(this.target);
                return;
            case 1:
                com.yandex.mobile.ads.impl.sn0.e(this.target);
                return;
            default:
                com.yandex.mobile.ads.impl.sn0.a(this.target);
                return;
        }
    }
}
