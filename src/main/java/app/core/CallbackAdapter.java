/*
 * One class stands in for several single-method callbacks. The constructor stores two objects and
 * a kind number. Each interface method casts first and second to the types its callback needs and
 * forwards them to a static helper. Which helper runs depends on the method called and, where a
 * method switches, on kind. An instance must therefore be built with the kind that matches the
 * interface it is handed to, or a cast fails with ClassCastException.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.yandex.mobile.ads.impl.a30;
import com.yandex.mobile.ads.impl.cl;
import com.yandex.mobile.ads.impl.hl;
import com.yandex.mobile.ads.impl.hy1;
import com.yandex.mobile.ads.impl.kp;
import com.yandex.mobile.ads.impl.qm1;
import com.yandex.mobile.ads.impl.t3;
import com.yandex.mobile.ads.impl.v3;
import com.yandex.mobile.ads.video.playback.model.VideoAd;

import java.io.File;
import java.util.Date;
import java.util.Map;

public final class CallbackAdapter implements ConsentPlatform.LoadSuccessListener, SyncHandler.Action, Continuation, FileCallback, qm1.b, hy1, t3.a {
    public final int kind;
    public final Object first;
    public final Object second;

    public CallbackAdapter(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public Map a_5() {
        return hl.b((hl) first, (cl) second);
    }

    /**
     * Kind 0 takes the first branch. Any other kind takes the default, which casts first to v3 and
     * second to VideoAd.
     */
    @Override
    public void a() {
        switch (kind) {
            case 0:
                a30.b((a30) first, (kp) second);
                return;
            default:
                v3.a((v3) first, (VideoAd) second);
        }
    }

    /**
     * The item and the file are set on the slave before its callback runs, so the callback sees
     * both. A null callback is skipped.
     */
    @Override
    public void onFile(File file) {
        FileFetcher.Slave slave = (FileFetcher.Slave) first;
        FetchItem item = (FetchItem) second;
        slave.setItem(item);
        slave.setFile(file);
        Runnable runnable = FileFetcher.Slave.getCallback(slave);
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Kind 1 returns the transport result. Every other kind processes the Iterable and returns
     * null.
     */
    @Override
    public Object execute() {
        switch (kind) {
            case 1:
                return AppServices.handleTransport((AppServices) first, (TransportContext) second);
            default:
                AppServices.processAll((AppServices) first, (Iterable) second);
                return null;
        }
    }

    @Override
    public void onConsentFormLoadSuccess(ConsentForm form) {
        ConsentManager.showConsentForm((ConsentManager) first, (Activity) second, form);
    }

    @Override // com.google.android.gms.tasks.Continuation
    public Object then(Task task) {
        // Kind 3 treats first as a Context and second as an Intent. Every other kind treats them
        // as a ConfigFetchHandler and a Date.
        switch (kind) {
            case 3:
                return FcmBroadcastProcessor.d((Context) first, (Intent) second, task);
            default:
                return ConfigFetchHandler.c((ConfigFetchHandler) first, (Date) second, task);
        }
    }
}
