/*
 * Adapts an AnimatedBitmapDrawable to the superclass's resource methods: the size reported is the
 * drawable's own, the class token is AnimatedBitmapDrawable, initialize calls prepareToDraw on its
 * bitmap, and recycle stops the animation before recycling the drawable.
 */
package app.core;

import androidx.annotation.NonNull;

public final class AnimatedDrawableResource extends ok<AnimatedBitmapDrawable> {
    public AnimatedDrawableResource(AnimatedBitmapDrawable animatedBitmapDrawable) {
        super(animatedBitmapDrawable);
    }

    @Override
    public final int a() {
        return ((AnimatedBitmapDrawable) this.c).getSize();
    }

    @Override
    @NonNull
    public final Class<AnimatedBitmapDrawable> c() {
        return AnimatedBitmapDrawable.class;
    }

    @Override
    public final void initialize() {
        ((AnimatedBitmapDrawable) this.c).getBitmap().prepareToDraw();
    }

    @Override
    public final void recycle() {
        ((AnimatedBitmapDrawable) this.c).stop();
        ((AnimatedBitmapDrawable) this.c).recycle();
    }
}
