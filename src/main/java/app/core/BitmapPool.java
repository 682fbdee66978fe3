/*
 * Pools ARGB_8888 bitmaps by exact size behind a lazily created singleton: obtain hands out a free
 * pooled bitmap of the same width and height or creates and registers a new one, and release frees
 * a bitmap again. An entry's ready flag is true while its bitmap is handed out and false while it
 * is free, and the list is only changed under poolLock.
 */
package app.core;

import android.graphics.Bitmap;

import java.util.ArrayList;

public final class BitmapPool {
    private static BitmapPool instance = null;
    private ArrayList<BitmapInfo> bitmaps;
    private final Object poolLock = new Object();

    private BitmapPool() {
        bitmaps = new ArrayList<BitmapInfo>();
    }

    /**
     * Caller must hold poolLock; takes the first free entry whose size matches exactly, so a free
     * 100x50 entry never serves a 50x100 request, and returns null when none fits.
     */
    private Bitmap findReusableBitmap(int w, int h) {
        Bitmap bmp = null;
        for (int i = 0; i < bitmaps.size(); i++) {
            if (!bitmaps.get(i).isReady()) {
                // compare dimensions
                if (w == bitmaps.get(i).getWidth() &&
                    h == bitmaps.get(i).getHeight()
                        ) {
                    bitmaps.get(i).setReady(true);
                    bmp = bitmaps.get(i).getBitmap();
                    break;
                }
            }
        }

        return bmp;
    }

    public static synchronized BitmapPool getInstance(){
        if (instance == null) {
            instance = new BitmapPool();
        }
        return instance;
    }

    public final Bitmap obtain(int width, int height) {
        Bitmap bitmap = null;

        synchronized (poolLock) {
            // try to find a reusable bitmap
            bitmap = findReusableBitmap(width, height);
            if (bitmap == null) {
                try {
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                    // add to pool
                    if (bitmap != null) {
                        bitmaps.add(new BitmapInfo(bitmap, width, height));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * Matches by reference, so a bitmap that did not come from this pool is ignored.
     */
    final void release(Bitmap bmp) {
        synchronized (poolLock) {
            for (int i = 0; i < bitmaps.size(); i++) {
                if (bitmaps.get(i).getBitmap() == bmp) {
                    bitmaps.get(i).setReady(false);
                }
            }
        }
    }
}
