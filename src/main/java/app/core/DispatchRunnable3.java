/*
 * Packs a call with three arguments into a Runnable so it can be posted to a thread or executor,
 * with an int kind choosing the target static method. run casts first, second and third to the
 * types the chosen method expects and passes them in that order. Kinds 0 to 3 each pick their own
 * method, and any other kind goes to the last one.
 */
package app.core;

import android.content.Context;

import com.google.android.gms.common.util.BiConsumer;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler;
import com.yandex.mobile.ads.common.BidderTokenLoadListener;
import com.yandex.mobile.ads.impl.a32;

public final class DispatchRunnable3 implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * The kind comes third in the constructor, between the second and third payload objects.
     */
    public DispatchRunnable3(Object obj, Object obj2, int i, Object obj3) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override
    public final void run() {
        // A kind that does not match the stored objects shows up only when run executes, as a
        // ClassCastException.
        switch (this.kind) {
            case 0:
                WidgetHelper.process((WidgetHelper) this.first, (String) this.second, (String) this.third);
                return;
            case 1:
                ConfigGetParameterHandler.a((BiConsumer) this.first, (String) this.second, (ConfigContainer) this.third);
                return;
            case 2:
                a32.a((a32) this.first, (Context) this.second, (BidderTokenLoadListener) this.third);
                return;
            case 3:
                com.yandex.mobile.ads.impl.qw0.c((Context) this.first,
                        (com.yandex.mobile.ads.impl.nr0) this.second,
                        (com.yandex.mobile.ads.impl.qw0.a) this.third);
                return;
            default:
                com.yandex.mobile.ads.impl.ss0.a.g((com.yandex.mobile.ads.impl.ss0.a) this.first,
                        (com.yandex.mobile.ads.impl.ss0) this.second,
                        (com.yandex.mobile.ads.impl.rs0.a) this.third);
                return;
        }
    }
}
