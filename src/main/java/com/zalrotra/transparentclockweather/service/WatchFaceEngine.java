/*
 * Keeps one renderer made by the owning service and draws every frame through it. Entering or
 * leaving ambient mode stores the mode on the service and replaces the renderer, and each time
 * tick only requests a redraw.
 */
package com.zalrotra.transparentclockweather.service;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.zalrotra.transparentclockweather.WatchFaceRenderer;

/**
 * The engine of a watch face: it draws through a renderer of the service's current mode, makes a
 * new one when the mode changes, and redraws each minute.
 */
public class WatchFaceEngine extends android.support.wearable.watchface.a {
    private final BaseWatchFaceService service;
    private WatchFaceRenderer renderer;

    /**
     * The byte is the form in which WatchFaceServiceFace01 calls this constructor (an inner
     * class's access tag); it carries nothing.
     */
    WatchFaceEngine(BaseWatchFaceService service, byte unused) {
        super(service);
        this.service = service;
        renderer = service.createRenderer();
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        super.onAmbientModeChanged(inAmbientMode);
        // The mode is stored before createRenderer is called, so the new renderer is made after
        // the service already holds the new mode.
        service.setAmbientMode(inAmbientMode);
        renderer = service.createRenderer();
        invalidate();
    }

    @Override
    public void onTimeTick() {
        super.onTimeTick();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas, Rect bounds) {
        renderer.draw(canvas, bounds);
    }
}
