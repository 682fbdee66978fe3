/*
 * Supplies watch face engines: each of the three overrides returns a fresh WatchFaceEngine bound
 * to this service, never a cached one.
 */
package com.zalrotra.digitalclockweather.service;

import android.service.wallpaper.WallpaperService;

public class WatchFaceServiceFace01 extends BaseWatchFaceService {

    @Override
    public final android.support.wearable.watchface.a a() {
        return newEngine();
    }

    @Override
    public final android.support.wearable.watchface.g b() {
        return newEngine();
    }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return newEngine();
    }

    /**
     * Single construction point shared by every override.
     */
    private WatchFaceEngine newEngine() {
        return new WatchFaceEngine(this);
    }
}
