/*
 * Keeps one process-wide Context in an eagerly created singleton; getContext returns null until
 * setContext receives a non-null context.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;

public final class AppContextHolder {

    @SuppressLint("StaticFieldLeak")
    private static AppContextHolder instance = new AppContextHolder();
    private Context appContext;

    private AppContextHolder() {
    }

    public static AppContextHolder getInstance() {
        return instance;
    }

    /**
     * Stores the application context instead of the passed one, so an activity handed in here is
     * not retained; null clears the stored value.
     */
    public final void setContext(Context context) {
        if (context != null) {
            Context context2 = context.getApplicationContext();
            appContext = context2;
        } else {
            appContext = null;
        }
    }

    public final Context getContext() {
        return appContext;
    }
}
