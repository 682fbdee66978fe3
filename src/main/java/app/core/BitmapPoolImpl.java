/*
 * Fills the bitmap pool contract without keeping any bitmaps: each request allocates a new one and
 * each returned one is recycled at once, so trim and clear have nothing to release.
 */
package app.core;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public class BitmapPoolImpl implements BitmapPool2 {
    @Override
    @NonNull
    public Bitmap getBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public void put(Bitmap bitmap) {
        bitmap.recycle();
    }

    @Override
    public void trim(int allocated) {
    }

    @Override
    public void clear() {
    }

    @NonNull
    @Override
    public Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }
}
