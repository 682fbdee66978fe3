/*
 * Drives a once-a-minute tick, but only on devices where one of three listed launcher package
 * names resolves for the HOME intent. start stores a weak reference to the context, sets the
 * registered flag and runs the tick once. Each run sends a refresh and a time-tick action through
 * BroadcastHelper while the screen is interactive, then reposts itself just after the next minute
 * boundary. The chain stops once the context is collected or registered is false; inside the
 * runnable the flag is guarded by tickLock, while start holds lock.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public final class TickerManager {
    /**
     * -1 means not yet checked, while 1 and 0 cache the launcher check result for the life of the
     * process.
     */
    private static int launcherState = -1;
    private static final Object lock = new Object();
    /**
     * Held weakly so the ticker does not keep the context alive; a collected context ends the
     * chain.
     */
    private static WeakReference<Context> contextRef = null;
    private static boolean registered = false;
    private static final Object tickLock = new Object();
    private static final Runnable tickRunnable = new TickRunnable();

    // Reschedules itself for the start of the next minute and sends a tick while the screen is on
    private static class TickRunnable implements Runnable {
        TickRunnable() {
        }

        @Override
        public final void run() {
            if (contextRef.get() == null) {
                synchronized (tickLock) {
                    registered = false;
                }
                return;
            }
            synchronized (tickLock) {
                // A run after registration was cleared does nothing and posts nothing, which ends
                // the chain.
                if (!registered) {
                    return;
                }
                long secondsMillis = Calendar.getInstance().get(Calendar.SECOND) * 1000;
                long now = SystemClock.uptimeMillis();
                Handler handler = new Handler();
                handler.removeCallbacks(tickRunnable);
                // Example: at uptime 100000 ms with the clock at second 45, the next tick is
                // 100000 - 45000 + 60000 + 200 = 115200, roughly 0.2 s after the minute turns,
                // since milliseconds within the second are ignored.
                long nextTick = now - secondsMillis + 60000L + 200L;
                PowerManager powerManager = (PowerManager) contextRef.get().getSystemService("power");
                if (powerManager != null && powerManager.isInteractive()) {
                    Context context = contextRef.get();
                    BroadcastHelper.refresh(context, "");
                    BroadcastHelper.sendAction(context, "action_time_tick", "ticker");
                }
                if (contextRef.get() != null) {
                    handler.postAtTime(tickRunnable, nextTick);
                } else {
                    registered = false;
                }
                return;
            }
        }
    }

    static void start(Context context) {
        Object object = lock;
        synchronized (object) {
            if (!TickerManager.isCustomLauncherInstalled(context)) {
                return;
            }
            contextRef = new WeakReference<Context>(context);
            // A repeated start only refreshes the context reference and does not begin a second
            // chain.
            if (registered) return;
            registered = true;
            // The first tick runs synchronously on the caller's thread, and the Handler created
            // there binds to that thread's Looper, so later ticks run on that thread too.
            tickRunnable.run();
            return;
        }
    }

    public static boolean isCustomLauncherInstalled(Context context) {
        if (launcherState == -1) {
            boolean isAppInstalled = false;
            try {
                Intent homeIntent = new Intent("android.intent.action.MAIN");
                homeIntent.addCategory("android.intent.category.HOME");
                homeIntent.addCategory("android.intent.category.DEFAULT");
                // Any exception during the query is printed and counts as not installed, and that
                // answer is cached like any other.
                for (ResolveInfo homeInfo : context.getPackageManager().queryIntentActivities(homeIntent, 0)) {
                    if (homeInfo.activityInfo.packageName.contains("com.gau.go.launcherex") ||
                            homeInfo.activityInfo.packageName.contains("com.jiubang.golauncher") ||
                            homeInfo.activityInfo.packageName.contains("com.ksmobile.launcher")) {
                        isAppInstalled = true;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            launcherState = isAppInstalled ? 1 : 0;
        }
        return launcherState == 1;
    }

    static Object getTickLock() {
        return tickLock;
    }

    static Runnable getTickRunnable() {
        return tickRunnable;
    }

    static boolean isRegistered() {
        return registered;
    }

    static WeakReference getContextRef() {
        return contextRef;
    }
}
