/*
 * A Handler bound to the given looper that ignores messages, so only posted Runnables do any work.
 */
package net.elrilin.ads.admob;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MainThreadHandler extends Handler {
    MainThreadHandler(Looper looper)
    {
        super(looper);
    }

    @Override
    public final void handleMessage(Message message) {
    }
}
