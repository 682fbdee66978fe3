// Stand-in for the Wear support library's watch-face engine, WatchFaceService.Engine, under the name
// g of the library build the app was written against (see CanvasWatchFaceService). This host has
// no watch: the ambient and time-tick hooks are called by the host.
package android.support.wearable.watchface;

import android.service.wallpaper.WallpaperService;

public class g extends WallpaperService.Engine {

    public g(WallpaperService service) {
        service.super();
    }

    /** The watch enters or leaves ambient mode. */
    public void onAmbientModeChanged(boolean inAmbientMode) {
    }

    /** A minute has passed. */
    public void onTimeTick() {
    }
}
