/*
 * Serves as an abstract base for canvas watch faces. It keeps an ambient-mode flag behind the
 * object's lock and creates a WatchFaceRenderer, reading the display metrics once and caching them
 * in fields.
 */
package com.zalrotra.transparentclockweather.service;

import android.support.wearable.watchface.CanvasWatchFaceService;
import android.util.DisplayMetrics;

import com.zalrotra.transparentclockweather.WatchFaceRenderer;

public abstract class BaseWatchFaceService extends CanvasWatchFaceService {

    boolean ambientMode = false;

    /**
     * A value of -1 marks the metrics as not yet read, and createRenderer replaces them on its
     * first call.
     */
    float density = -1;
    float xdpi = -1;
    float ydpi = -1;
    int screenWidth = -1;
    int screenHeight = -1;

    /**
     * Synchronized together with the getter, so a flag written on one thread is seen by the thread
     * that reads it.
     */
    public final synchronized void setAmbientMode(boolean ambient) {
        ambientMode = ambient;
    }

    public final synchronized boolean getAmbientMode() {
        return ambientMode;
    }

    public final WatchFaceRenderer createRenderer() {
        // Real density is always positive, so this block runs only on the first call. Only the
        // screen height and the ambient flag reach the renderer.
        if (density < 0) {
            final DisplayMetrics dm = getResources().getDisplayMetrics();
            density = dm.density;
            xdpi = dm.xdpi;
            ydpi = dm.ydpi;
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }

        return WatchFaceRenderer.create(this, getAmbientMode(), screenHeight);
    }

}
