/*
 * Captures four collaborators and a mode so that a later run() calls one of two static methods on
 * the ss0.a class with all four as arguments. Mode 0 selects one method, and every other mode
 * selects the other. Because the references are held in final fields, the call happens whenever
 * and wherever this Runnable is run.
 */
package app.core;

public final class ContentLoadRunnable implements Runnable {
    public final com.yandex.mobile.ads.impl.ss0.a handlerA;
    public final com.yandex.mobile.ads.impl.ss0 source;
    public final com.yandex.mobile.ads.impl.ss0.b handlerB;
    public final com.yandex.mobile.ads.impl.ss0.c handlerC;
    public final int mode;

    public ContentLoadRunnable(com.yandex.mobile.ads.impl.ss0.a adapter, com.yandex.mobile.ads.impl.ss0 targetObject, com.yandex.mobile.ads.impl.ss0.b retryHandler, com.yandex.mobile.ads.impl.ss0.c loadStateTracker, int mode) {
        this.mode = mode;
        this.handlerA = adapter;
        this.source = targetObject;
        this.handlerB = retryHandler;
        this.handlerC = loadStateTracker;
    }

    @Override
    public final void run() {
        // Only mode 0 is special-cased; any other value, negative included, takes the default
        // branch.
        switch (this.mode) {
            case 0: {
                com.yandex.mobile.ads.impl.ss0.a.b((com.yandex.mobile.ads.impl.ss0.a)this.handlerA, (com.yandex.mobile.ads.impl.ss0)this.source, (com.yandex.mobile.ads.impl.ss0.b)this.handlerB, (com.yandex.mobile.ads.impl.ss0.c)this.handlerC);
                return;
            }
            default: {
                com.yandex.mobile.ads.impl.ss0.a.f((com.yandex.mobile.ads.impl.ss0.a)this.handlerA, (com.yandex.mobile.ads.impl.ss0)this.source, (com.yandex.mobile.ads.impl.ss0.b)this.handlerB, (com.yandex.mobile.ads.impl.ss0.c)this.handlerC);
            }
        }
    }
}
