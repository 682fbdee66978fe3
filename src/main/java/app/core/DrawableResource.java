/*
 * Holds a non-null Drawable as a resource. get hands out a new drawable from the drawable's
 * constant state when one exists, and initialize asks the backing bitmap to prepare for drawing.
 */
package app.core;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public abstract class DrawableResource<T extends Drawable> implements Resource2, Initializer {
    protected final T drawable;

    public DrawableResource(T t) {
        WeatherRepository.requireNonNullArgument(t);
        this.drawable = t;
    }

    @Override
    @NonNull
    public final Object get() {
        Drawable.ConstantState constantState = this.drawable.getConstantState();
        // With no constant state no new instance can be made, so the held drawable itself is
        // returned and every caller shares it.
        return constantState == null ? this.drawable : constantState.newDrawable();
    }

    @Override
    public void initialize() {
        // Only the two bitmap-backed types are prepared; any other drawable is left untouched.
        T t = this.drawable;
        if(t instanceof BitmapDrawable) {
            ((BitmapDrawable)t).getBitmap().prepareToDraw();
        } else if(t instanceof AnimatedBitmapDrawable) {
            ((AnimatedBitmapDrawable)t).getFrameBitmap().prepareToDraw();
        }

    }
}
