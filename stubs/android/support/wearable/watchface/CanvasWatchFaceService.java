// Stand-in for the Wear support library's CanvasWatchFaceService (see
// android.support.wearable.activity.WearableActivity): a wallpaper service whose engines draw a
// watch face on a canvas. a() and b() are the library build's names for the engine factories.
package android.support.wearable.watchface;

import android.service.wallpaper.WallpaperService;

public abstract class CanvasWatchFaceService extends WallpaperService {

    /** The face's canvas engine. */
    public abstract a a();

    /** The face's engine as a watch face. */
    public abstract g b();
}
