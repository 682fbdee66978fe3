// Stand-in for the Wear support library's CanvasWatchFaceService.Engine, under the name a of the
// library build the app was written against (see CanvasWatchFaceService): invalidate draws the
// face through onDraw on the surface's canvas, at once, and so does becoming visible.
package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class a extends g {

    public a(WallpaperService service) {
        super(service);
    }

    public void invalidate() {
        SurfaceHolder holder = getSurfaceHolder();
        Canvas canvas = holder.lockCanvas();
        // Unlike the library, which schedules the draw for the next frame, a null canvas here
        // simply drops this one.
        if (canvas != null) {
            try {
                onDraw(canvas, holder.getSurfaceFrame());
            } finally {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    public void onDraw(Canvas canvas, Rect bounds) {
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            invalidate();
        }
    }
}
