/*
 * Subclasses share one final context set at construction; nothing here checks it.
 */
package app.core;

import android.content.Context;

/**
 * A component that keeps the context it was made with (may be null).
 */
public abstract class BaseContextComponent {
    protected final Context context;

    protected BaseContextComponent(Context context) {
        this.context = context;
    }
}
