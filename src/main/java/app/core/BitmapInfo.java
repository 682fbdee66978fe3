/*
 * Holds a bitmap together with a width and height supplied by the caller, plus a ready flag that
 * is true after construction and can be changed later through setReady.
 */
package app.core;

import android.graphics.Bitmap;

public final class BitmapInfo {
    private Bitmap bitmap;
    private int width;
    private int height;
    private boolean ready;

    public BitmapInfo(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
        this.ready = true;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
