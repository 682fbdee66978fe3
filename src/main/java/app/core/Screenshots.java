/*
 * save works in one pass. It draws the view into a new bitmap that is shorter than the view by the
 * crop, compresses that bitmap to a PNG at the path, and recycles it whether or not the write
 * worked.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Saves what a view shows as a PNG file, for sharing the forecast screen.
 */
public final class Screenshots {

    private Screenshots() {
    }

    /**
     * Draws root into a bitmap, leaves off the bottom bottomCropPx pixels (the ad container) and
     * writes it to path. Returns false when the view has no size yet or writing fails.
     */
    public static boolean save(String path, View root, int bottomCropPx) {
        // A crop equal to or larger than the height leaves nothing to draw; for example, height
        // 100 with a crop of 120 returns false.
        if (root == null || root.getWidth() <= 0 || root.getHeight() - bottomCropPx <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight() - bottomCropPx, Bitmap.Config.ARGB_8888);
        // Drawing into the shorter bitmap clips off the bottom rows, which is how the crop
        // happens.
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            // The quality value has no effect on PNG; compress returns false when encoding fails.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            bitmap.recycle();
        }
    }
}
