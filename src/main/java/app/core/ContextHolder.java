/*
 * Keeps the Context given at construction and returns it through a package-private getter.
 */
package app.core;

import android.content.Context;

public final class ContextHolder {
    private final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }

    final Context getContext() {
        return this.context;
    }
}
