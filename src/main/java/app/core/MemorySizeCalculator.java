/*
 * Computes byte budgets for an array pool, a bitmap pool and a memory cache. It uses the device's
 * memory class, its low-RAM flag and the screen size. Builder gathers the ActivityManager, the
 * display metrics and how many screens the memory cache should hold, and build runs the whole
 * calculation in the constructor. The getters then return the fixed results. When the two targets
 * don't fit, the space left after the array pool is split between them in proportion.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;

public final class MemorySizeCalculator {
    private static final String TAG = "MemorySizeCalculator";

    private final int arrayPoolSize;
    private final int bitmapPoolSize;
    private final int memoryCacheSize;

    MemorySizeCalculator(Builder builder) {
        Context context = builder.context;

        // 2 MiB on low-RAM devices, otherwise 4 MiB.
        arrayPoolSize = builder.activityManager.isLowRamDevice()
                ? 2 * 1024 * 1024 : 4 * 1024 * 1024;

        // The memory class is in megabytes and is converted to bytes.
        int maxSize = builder.activityManager.getMemoryClass() * 1024 * 1024;
        boolean isLowMemoryDevice = builder.activityManager.isLowRamDevice();
        // Low-RAM devices may use 33% of the memory class, others 40%. Example: a 256 MB class
        // gives about 102 MiB.
        int availableSize = Math.round(maxSize * (isLowMemoryDevice
                ? 0.33F
                : 0.4F));

        int widthPixels = builder.screenMetrics.getWidth();
        int heightPixels = builder.screenMetrics.getHeight();
        // Four bytes per pixel. Example: 1080 × 2400 × 4 = 10,368,000 bytes for one full screen.
        int screenSize = widthPixels * heightPixels * 4;

        // With 1 cache screen the cache target is one screenSize, for example 10,368,000 bytes.
        int targetMemoryCacheSize
                = Math.round(screenSize * builder.memoryCacheScreens);
        // The bitmap pool targets two screens.
        int targetPoolSize = Math.round(screenSize * 2.0F);

        int possiblePoolSize = availableSize - arrayPoolSize;
        // The targets are used as they are only when both fit into what is left after the array
        // pool. Example: 20,736,000 + 10,368,000 fits easily into about 98 MiB.
        if (targetPoolSize + targetMemoryCacheSize <= possiblePoolSize) {
            bitmapPoolSize = targetPoolSize;
            memoryCacheSize = targetMemoryCacheSize;
        } else {
            // Otherwise the space is divided into memoryCacheScreens + 2 equal parts, with two
            // going to the pool. Example: 30,000,000 bytes and 1 screen give a 20,000,000 pool and
            // a 10,000,000 cache; 0 screens give the pool everything and the cache 0.
            float part = possiblePoolSize / (builder.memoryCacheScreens + 2.0F);
            bitmapPoolSize = Math.round(2.0F * part);
            memoryCacheSize = Math.round(part * builder.memoryCacheScreens);
        }

        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Formatter.formatFileSize(context, bitmapPoolSize);
            Formatter.formatFileSize(context, memoryCacheSize);
            Formatter.formatFileSize(context, arrayPoolSize);
            Formatter.formatFileSize(context, availableSize);
            builder.activityManager.getMemoryClass();
            builder.activityManager.isLowRamDevice();
        }
    }

    /** Returns the calculated memory cache size. */
    public int getMemoryCacheSize() {
        return memoryCacheSize;
    }

    /** Returns the calculated bitmap pool size. */
    public int getBitmapPoolSize() {
        return bitmapPoolSize;
    }

    /** Returns the calculated array pool size. */
    public int getArrayPoolSize() {
        return arrayPoolSize;
    }

    /** A simple wrapper around a display metrics object. */
    private static final class ScreenSize {
        private final DisplayMetrics displayMetrics;

        ScreenSize(DisplayMetrics displayMetrics) {
            this.displayMetrics = displayMetrics;
        }

        public int getWidth() {
            return displayMetrics.widthPixels;
        }

        public int getHeight() {
            return displayMetrics.heightPixels;
        }
    }

    /** A builder for {@link MemorySizeCalculator}. */
    public static final class Builder {
        /**
         * 4 screens before API 26 and 1 from API 26 on; used as the default memory cache screen
         * count.
         */
        static final int BITMAP_POOL_TARGET_SCREENS =
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? 4 : 1;
        final Context context;
        ActivityManager activityManager;
        ScreenSize screenMetrics;

        float memoryCacheScreens = BITMAP_POOL_TARGET_SCREENS;

        /** Creates a new builder. */
        public Builder(Context context) {
            this.context = context;
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            screenMetrics = new ScreenSize(context.getResources().getDisplayMetrics());

            // Low-RAM devices on API 26 and up get 0 cache screens, so the memory cache budget
            // becomes 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && activityManager.isLowRamDevice()) {
                memoryCacheScreens = 0;
            }
        }

        /** Constructs a {@link MemorySizeCalculator} from this builder. */
        public MemorySizeCalculator build() {
            return new MemorySizeCalculator(this);
        }
    }
}
