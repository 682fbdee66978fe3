package com.zalrotra.transparentclockweather.service;

import android.service.wallpaper.WallpaperService;

public class WatchFaceServiceFace01 extends BaseWatchFaceService {
    /**
     * The single construction point keeps all three factories building the same engine.
     */
    private WatchFaceEngine createEngine() {
        return new WatchFaceEngine(this, (byte) 0);
    }

    // Each engine factory of the base classes returns a new engine for this face.
    @Override
    public final android.support.wearable.watchface.a a() {
        return createEngine();
    }

    @Override
    public final android.support.wearable.watchface.g b() {
        return createEngine();
    }

    /**
     * The wallpaper framework calls this for each new wallpaper instance, so each one gets its own
     * engine.
     */
    @Override
    public WallpaperService.Engine onCreateEngine() {
        return createEngine();
    }
}
