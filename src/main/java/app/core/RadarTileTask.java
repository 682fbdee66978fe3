/*
 * Each task runs once on a worker thread. It stops early if its screen is gone or the map task was
 * cancelled. Otherwise it builds the tile URL from the stored zoom and the task's layer, fetches
 * through RadarTileCache keyed by the URL's MD5, decodes the bitmap and stores it under the list's
 * lock. The creator must size frameTiles first, because the task only replaces a slot that already
 * exists.
 */
package app.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;

/**
 * Downloads one radar tile of one frame (through the tile cache) and puts its bitmap in its slot of
 * RadarFrameStore.frameTiles, where RadarTileMerger stitches the frame together. A failed tile
 * leaves the slot empty.
 */
final class RadarTileTask implements Runnable {
    private final MapInfoTask task;
    /**
     * Weak, so a queued task does not keep a closed screen alive.
     */
    private final WeakReference<? extends Activity> activityRef;
    private final int slot;
    private final int cacheMinutes;
    private final int x;
    private final int y;
    private final String time;

    /**
     * slot is the tile's index in RadarFrameStore.frameTiles, cacheMinutes how long a stored tile
     * stays valid, x/y the tile column and row (at RadarFrameStore.tileZoom), time the frame time.
     */
    RadarTileTask(MapInfoTask task, WeakReference<? extends Activity> activityRef, int slot, int cacheMinutes,
                  int x, int y, String time) {
        this.task = task;
        this.activityRef = activityRef;
        this.slot = slot;
        this.cacheMinutes = cacheMinutes;
        this.x = x;
        this.y = y;
        this.time = time;
    }

    @Override
    public void run() {
        Activity activity = activityRef.get();
        // Checked only once, at the start; a screen that closes during the download still has its
        // slot written.
        if (activity == null || activity.isFinishing() || task.wasCancelled()) {
            return;
        }
        // The zoom is read from the shared store when the task runs, not when it was created.
        String url = WeatherApiUrls.getTileUrl(x, y, RadarFrameStore.tileZoom, String.valueOf(MapInfoTask.getLayer(task)), time);
        try {
            DiskCache.CacheEntry entry = RadarTileCache.getTile(activity, new URL(url), cacheMinutes, RadarTileCache.md5(url));
            // A null entry leaves the slot as it was.
            if (entry == null) {
                return;
            }
            // decodeStream returns null for data it cannot decode, and that null is what goes into
            // the slot.
            Bitmap bitmap = BitmapFactory.decodeStream(entry.getInputStream());
            entry.close();
            synchronized (RadarFrameStore.frameTiles) {
                // A slot beyond the list's current size is skipped instead of throwing
                // IndexOutOfBoundsException.
                if (slot < RadarFrameStore.frameTiles.size()) {
                    RadarFrameStore.frameTiles.set(slot, bitmap);
                }
            }
        } catch (IOException e) {
            // Malformed URLs and read errors are both IOExceptions, so either one ends here with
            // only a log line.
            AppLogger.log(activity, "[rad] tile error " + e.getMessage());
        }
    }
}
