/*
 * Wraps a non-null Bitmap as a pooled resource. getSize takes the size from CollectionUtils,
 * initialize prepares the bitmap for drawing, and recycle puts the bitmap into the given
 * BitmapPool2.
 */
package app.core;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

public final class BitmapResource implements Resource2, Initializer {
    private final Bitmap bitmap;
    private final BitmapPool2 pool;

    public BitmapResource(@NonNull Bitmap bitmap, @NonNull BitmapPool2 bitmapPool) {
        // A null bitmap or pool fails at once with NullPointerException and these messages.
        Objects.requireNonNull(bitmap, "Bitmap must not be null");
        this.bitmap = bitmap;
        Objects.requireNonNull(bitmapPool, "BitmapPool must not be null");
        this.pool = bitmapPool;
    }

    /**
     * Returns null for a null bitmap, so callers can pass one without triggering the constructor's
     * null check.
     */
    @Nullable
    public static BitmapResource of(@Nullable Bitmap bitmap, @NonNull BitmapPool2 bitmapPool) {
        if (bitmap == null) {
            return null;
        }
        return new BitmapResource(bitmap, bitmapPool);
    }

    @Override
    public final int getSize() {
        return CollectionUtils.getBitmapSize(bitmap);
    }

    @Override
    @NonNull
    public final Class<Bitmap> getResourceClass() {
        return Bitmap.class;
    }

    @Override
    @NonNull
    public final Object get() {
        return bitmap;
    }

    @Override
    public final void initialize() {
        bitmap.prepareToDraw();
    }

    @Override
    public final void recycle() {
        // After recycle the same Bitmap object is in the pool, and get still returns it.
        pool.put(bitmap);
    }
}
