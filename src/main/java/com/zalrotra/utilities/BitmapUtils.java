/*
 * Static helpers with no state: resource lookups through ContextCompat, display size from the
 * resources' DisplayMetrics, colour filters built on ColorMatrix, memory-saving bitmap decoding,
 * colour lightening and a marker bitmap. decodeSampledBitmap decodes twice: a bounds-only pass
 * feeds calculateInSampleSize, and its result sets the sample size of the real decode.
 */
package com.zalrotra.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

/**
 * Resource, screen and bitmap helpers shared by the forecast screens.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    public static int getColor(int resId, Context context) {
        return ContextCompat.getColor(context, resId);
    }

    public static Drawable getDrawable(int resId, Context context) {
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * Returns {width, height} of the display in pixels.
     */
    public static int[] getScreenSize(Activity activity) {
        // Read afresh on every call; getScreenWidth and getScreenHeight each call this and take
        // one element.
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getScreenWidth(Activity activity) {
        return getScreenSize(activity)[0];
    }

    public static int getScreenHeight(Activity activity) {
        return getScreenSize(activity)[1];
    }

    /**
     * Leaves a background as it is; used in daytime.
     */
    public static ColorFilter getLightColorFilter() {
        // An identity matrix, so every pixel keeps its colour; it can take the dark filter's
        // place.
        return new ColorMatrixColorFilter(new ColorMatrix());
    }

    /**
     * Darkens a background; used at night.
     */
    public static ColorFilter getDarkColorFilter() {
        return brightnessFilter(0.6f);
    }

    /** Draws a background in shades of grey; the live wallpaper's dark mode. */
    public static ColorFilter createGrayFilter() {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 maps each pixel to its luminance, so colours become greys of the same
        // brightness; alpha is unchanged.
        matrix.setSaturation(0f);
        return new ColorMatrixColorFilter(matrix);
    }

    private static ColorFilter brightnessFilter(float scale) {
        ColorMatrix matrix = new ColorMatrix();
        // Multiplies red, green and blue by scale and keeps alpha: with 0.6, a channel of 200
        // becomes 120.
        matrix.setScale(scale, scale, scale, 1.0f);
        return new ColorMatrixColorFilter(matrix);
    }

    /**
     * Decodes a drawable resource at the smallest power-of-two sample size that still covers the
     * requested width and height.
     */
    public static Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size into options.outWidth and outHeight and
        // allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Reset so the second call decodes pixels, at 1/inSampleSize of each side.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /** A drawable resource decoded to cover a square of the given height. */
    public static Bitmap decodeResource(Resources res, int resId, int height) {
        // Sampling stops while both sides would still reach this size, so the result can exceed
        // the square by up to about twice each side.
        return decodeSampledBitmap(res, resId, height, height);
    }

    /** The bitmap scaled to the given size. */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Returns a power of two, or 1 when neither side is larger than requested. It doubles while
     * half of each side, divided by the current factor, still reaches the requested size, so the
     * decoded image stays at least as large as requested. Example: 1000x800 for 100x100 gives
     * halves 500x400; factors 1, 2 and 4 pass (at 4: 500/4=125 and 400/4=100), so it stops at 8
     * and decodes 125x100.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // Also true when only one side is too large; the loop then needs both halves to stay large
        // enough, so 1000x50 for 100x100 keeps the factor at 1.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Lightens a colour: amount is added to red, green and blue (capped at 255), alpha kept. The
     * forecast cards' wind bars use it, calmer winds lighter (CD).
     */
    public static int adjustColor(int color, int amount) {
        // Each channel is capped rather than wrapped: rgb(200,100,50) with amount 80 gives
        // rgb(255,180,130).
        int r = Math.min(255, android.graphics.Color.red(color) + amount);
        int g = Math.min(255, android.graphics.Color.green(color) + amount);
        int b = Math.min(255, android.graphics.Color.blue(color) + amount);
        return android.graphics.Color.argb(android.graphics.Color.alpha(color), r, g, b);
    }

    /**
     * The location marker of the radar card's map (R.drawable.map_marker) as a bitmap, 32 dp
     * square (CD).
     */
    public static Bitmap getMarkerBitmap(Context context) {
        // 32 dp in pixels, truncated: density 2.0 gives 64 and density 1.5 gives 48.
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        Drawable marker = getDrawable(com.zalrotra.digitalclockweather.R.drawable.map_marker, context);
        // With no drawable, the new ARGB_8888 bitmap is returned still fully transparent.
        if (marker != null) {
            marker.setBounds(0, 0, size, size);
            marker.draw(canvas);
        }
        return bitmap;
    }
}
