/*
 * Runnable that, when run, logs an integer event through WidgetHelper with fixed key "count",
 * value 1 and type "rewarded" for the stored context.
 */
package app.core;

import android.content.Context;

public final class RewardedCountTask implements Runnable {
    public final WidgetHelper owner;

    public RewardedCountTask(WidgetHelper owner, Context context) {
        this.owner = owner;
        this.context = context;
        this.key = "count";
        this.value = 1;
        this.type = "rewarded";
    }

    public final String key;
    public final int value;
    public final String type;
    public final Context context;
    @Override
    public final void run() {
        WidgetHelper.logIntEvent(owner, context, key, value, type);
    }
}
