/*
 * Runnable that sends a ping, chosen by mode. Mode 0 looks in private shared preferences for a
 * timestamp stored under a name derived from the key, and only when none is found sends the ping
 * and saves the current time. Any throwable goes to CrashGuard, and the step is skipped when
 * CrashGuard ignores PingScheduler. Other modes delegate to PingHelper.sendPing.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

public final class PingTask implements Runnable {
    public final int mode;
    public final Context context;
    public final String key;
    public final String prefsName;

    public PingTask(Context context, int mode, String prefsName, String key) {
        this.mode = mode;
        this.context = context;
        this.prefsName = prefsName;
        this.key = key;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                Context context = this.context;
                String prefsName = this.prefsName;
                String key = this.key;
                if (!CrashGuard.isIgnored(PingScheduler.class)) {
                    try {
                        RuntimeHelper.checkParameter(context, "$context");
                        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, 0);
                        String pingKey = RuntimeHelper.concat("pingForOnDevice", key);
                        // the ping is sent only once per key
                        if (sharedPreferences.getLong(pingKey, 0L) == 0L) {
                            // The time is saved only after the send returns, so a send that throws
                            // saves nothing and a later run tries again.
                            PingEvents.send(key);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putLong(pingKey, System.currentTimeMillis());
                            editor.apply();
                        }
                    } catch (Throwable throwable) {
                        CrashGuard.recordCrash(PingScheduler.class, throwable);
                    }
                }
                return;
            default:
                PingHelper.sendPing(this.context, this.prefsName, this.key);
                return;
        }
    }
}
