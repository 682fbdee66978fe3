/*
 * Holds a View through a WeakReference, so the holder does not keep the view from being
 * garbage-collected.
 */
package app.core;

import android.view.View;

import java.lang.ref.WeakReference;

public final class ViewWeakRef extends WeakReference<View> {
    public ViewWeakRef(View view) {
        super(view);
    }
}
