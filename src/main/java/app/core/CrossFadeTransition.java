/*
 * Wraps the drawable the target shows now and the new drawable in a cross-fade, starts it at once
 * and installs it on the target. Every transition this factory makes uses the configured duration
 * and cross-fade flag.
 */
package app.core;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

public final class CrossFadeTransition implements TransitionFactory {
    private final int durationMillis;
    private final boolean crossFadeEnabled;

    public CrossFadeTransition(int durationMillis, boolean crossFadeEnabled) {
        this.durationMillis = durationMillis;
        this.crossFadeEnabled = crossFadeEnabled;
    }

    @Override
    public final boolean matches(Object current, TransitionFactory.Criteria2 adapter) {
        // Both arguments are cast, so callers must pass a Drawable and a TransitionTarget or a
        // ClassCastException is thrown.
        Drawable currentDrawable = (Drawable) current;
        TransitionTarget transitionAdapter = (TransitionTarget) adapter;
        Drawable previous = transitionAdapter.getDrawable();

        // With no previous drawable the fade starts from transparent, so the new image fades in
        // from nothing.
        if (previous == null) {
            previous = new ColorDrawable(Color.TRANSPARENT);
        }

        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] {previous, currentDrawable});
        transitionDrawable.setCrossFadeEnabled(crossFadeEnabled);
        transitionDrawable.startTransition(durationMillis);
        transitionAdapter.setDrawable(transitionDrawable);

        return true;
    }
}
