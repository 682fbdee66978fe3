/*
 * Declares a bitmap pool: get or create a bitmap of a given size and config, return one with put,
 * clear, or trim by level.
 */
package app.core;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public interface BitmapPool2 {
    @NonNull
    Bitmap getBitmap(int width, int height, Bitmap.Config config);

    void put(Bitmap bitmap);

    void clear();

    @NonNull
    Bitmap createBitmap(int width, int height, Bitmap.Config config);

    void trim(int level);
}
