/*
 * Handler bound to the given looper that ignores messages, so it serves only for posting
 * runnables.
 */
package net.elrilin.ads.fan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MainLooperHandler extends Handler {
    MainLooperHandler(Looper mainLooper) {
        super(mainLooper);
    }

    @Override
    public void handleMessage(Message message) {
    }
}
