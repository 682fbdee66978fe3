/*
 * Starts the ad SDKs and holds Runnables until AdMob is ready, then posts them to the main thread.
 * Each call to runInBackground may queue a task. While not yet initialized, it starts
 * initialization: with deferredInit it does so asynchronously and drains the queue in the
 * completion listener; without it, it starts the SDKs at once in the calling thread. Once
 * initialized, each call drains the queue right away. runOnUiThread removes a task that has not
 * been posted yet, which lets an ad cancel its pending load.
 */
package net.elrilin.ads.admob;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.yandex.mobile.ads.common.MobileAds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import app.core.ForecastLoader;

/* Initializes the ad SDKs and queues tasks until initialization has completed. */
final class AdMobInitializer extends ForecastLoader {
    private final Context context;

    private final boolean deferredInit;
    /**
     * Raw list of Runnables shared by runInBackground, runPendingTasks and runOnUiThread.
     */
    private final ArrayList pendingTasks = new ArrayList();
    private boolean initialized = false;
    /**
     * Stops a second deferred call from starting another initialize while one is still in flight.
     */
    private boolean initializing = false;

    AdMobInitializer(Context context, boolean deferredInit)
    {
        this.context = context;
        this.deferredInit = deferredInit;
        // A null task only triggers initialization and queues nothing.
        this.runInBackground(null);
        MobileAds.initialize(context, () -> { });
    }

    private void runPendingTasks()
    {
        if(pendingTasks != null && pendingTasks.size() > 0)
        {
            Handler LForecastAgent = new MainThreadHandler(Looper.getMainLooper());
            // Each task is put at the front of the main queue, so a list of A then B runs B before
            // A.
            for(Runnable act: (ArrayList<Runnable>)pendingTasks){
                LForecastAgent.postAtFrontOfQueue(act);
            }
            // After this clear, runOnUiThread can no longer cancel the tasks that were just
            // posted.
            pendingTasks.clear();
        }
    }

    @Override
    public final void runInBackground(Runnable backRunnable)
    {
        if(backRunnable != null)
        {
            // The task is queued before the check, so when the initializer is already ready it is
            // posted in this same call.
            pendingTasks.add(backRunnable);
        }
        if(!initialized){
            if(deferredInit) {
                if (!initializing) {
                    initializing = true;
                    com.google.android.gms.ads.MobileAds.initialize(context, new OnInitializationCompleteListener() {
                        @Override
                        public final void onInitializationComplete(InitializationStatus status) {
                            Map<String, AdapterStatus> map = status.getAdapterStatusMap();
                            initialized = true;
                            initializing = false;
                            Iterator it = map.keySet().iterator();
                            while (it.hasNext()) {
                                String key = (String) it.next();
                                AdapterStatus adapterStatus = (AdapterStatus) map.get(key);
                            }
                            runPendingTasks();
                        }
                    });
                }
            }
            else
            {
                initialized = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    String processName = null;
                    Context context = this.context;
                    if(context != null) {
                        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        // Finds the current process name by matching its pid among the running
                        // processes.
                        for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
                            if (info.pid == android.os.Process.myPid()) {
                                processName = info.processName;
                                break;
                            }
                        }
                    }

                    // Secondary processes need their own WebView data directory
                    if (!context.getPackageName().equals(processName)) {
                        WebView.setDataDirectorySuffix(processName);
                    }
                }
                com.google.android.gms.ads.MobileAds.initialize(this.context);
                MobileAds.initialize(context, () -> { });
            }
            // Runs on every call made before initialized is set, in both branches.
            MobileAds.initialize(context.getApplicationContext(), () -> { });
        }
        else
        {
            runPendingTasks();
        }
    }

    @Override
    public final void runOnUiThread(Runnable runnable)
    {
        // Only a task still in the list is removed; null is never queued, so a null argument
        // removes nothing.
        pendingTasks.remove(runnable);
    }

}
