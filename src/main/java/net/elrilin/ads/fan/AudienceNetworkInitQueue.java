/*
 * Holds runnables until the Audience Network SDK is initialized, then posts them to the front of
 * the main looper's queue. The constructor calls runInBackground(null), so initialization starts
 * as soon as the queue exists; runOnUiThread removes a runnable that is still pending.
 */
package net.elrilin.ads.fan;

import android.content.Context;
import android.os.Looper;

import com.facebook.ads.AudienceNetworkAds;

import java.util.ArrayList;

import app.core.ForecastLoader;

final class AudienceNetworkInitQueue extends ForecastLoader {

    private final Context context;
    private final ArrayList pendingRunnables = new ArrayList();

    AudienceNetworkInitQueue(Context context) {
        this.context = context;

        runInBackground(null);
    }

    private void flushPending() {
        // Each runnable is posted at the front, so a batch runs in reverse order: if A then B were
        // added, B runs before A.
        MainLooperHandler handler = new MainLooperHandler(Looper.getMainLooper());
        for (Runnable obj : (ArrayList<Runnable>) pendingRunnables) {
            handler.postAtFrontOfQueue(obj);
        }

        pendingRunnables.clear();
    }

    @Override
    public void runInBackground(Runnable runnable) {
        if (runnable != null) {
            pendingRunnables.add(runnable);
        }
        if (!AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds.initialize(context);
            flushPending();
        } else {
            flushPending();
        }
    }

    @Override
    public void runOnUiThread(Runnable r) {
        pendingRunnables.remove(r);
    }
}
