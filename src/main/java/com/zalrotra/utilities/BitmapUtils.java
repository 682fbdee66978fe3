package com.zalrotra.utilities;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

/**
 * Resource, screen-size and colour-filter helpers for drawing the weather backgrounds.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    public static Drawable getDrawable(int resId, Context context) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static int getColor(int resId, Context context) {
        return ContextCompat.getColor(context, resId);
    }

    /** The display size in pixels: {width, height}. */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** Darkens a background for the night: colour channels at 60%, alpha kept. */
    public static ColorFilter getDarkColorFilter() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(0.6f, 0.6f, 0.6f, 1f);
        return new ColorMatrixColorFilter(matrix);
    }

    /** Leaves a background as it is for the day. */
    public static ColorFilter getLightColorFilter() {
        return new ColorMatrixColorFilter(new ColorMatrix());
    }
}
