/*
 * Runs a batch of radar tile tasks, waits until all of them finish, then stitches the resulting
 * tiles into one frame bitmap for the owning MapInfoTask. The constructor wraps each task with a
 * shared CountDownLatch and queues it. run() starts every queued wrapper, blocks on the latch,
 * copies RadarFrameStore.frameTiles into the owner's result list, and draws those tiles into a
 * grid sized from RadarFrameStore's distinct columns and rows. It appends the frame to
 * RadarFrameStore.frameBitmaps, then either starts the next attempt through
 * MapInfoTask.runBuildTasks or ends loading.
 */
package app.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

public final class RadarTileMerger extends Thread {
    /**
     * Handed to every LatchedRunnable and sized to the task count, so await in run() returns only
     * once the count reaches zero. With an empty task list the count starts at zero and await
     * returns at once.
     */
    private CountDownLatch tilesLoaded;
    private ConcurrentLinkedQueue<LatchedRunnable> tileQueue;
    /**
     * run() casts this to MapInfoTask.RadarViewOwner to reach the owner's mapInfoTask, so a
     * listener of any other type fails there. When it is null, run() still starts and awaits the
     * tasks, but it merges nothing and starts no further attempt.
     */
    private TileListener callback;

    /**
     * attempt, keys and label are only carried through to runBuildTasks for the next attempt, with
     * attempt raised by one.
     */
    private int attempt;
    private List<String> keys;
    private String label;

    public interface TileListener {
    }

    public RadarTileMerger(ArrayList<Runnable> tasks, int attempt, List<String> keys, String label, TileListener taskListener) {
        // 1) Callback ve metadataları sakla
        callback = taskListener;
        this.attempt = attempt;
        this.keys = keys;
        this.label = label;

        // 2) Kuyruğu oluştur
        tileQueue = new ConcurrentLinkedQueue<>();

        // 3) Latch’i task sayısı kadar başlat
        tilesLoaded = new CountDownLatch(tasks.size());

        // 4) Her task’ı latch ile bağlayıp kuyruğa ekle
        for (Runnable task : tasks) {
            tileQueue.add(new LatchedRunnable(
                    task, tilesLoaded
            ));
        }
    }

    @Override
    public final void interrupt() {
        super.interrupt();
    }

    @Override
    public final void run() {
        // 1) Kuyruktaki her LatchedRunnable’ı başlat
        LatchedRunnable task = tileQueue.poll();
        // Polling empties the queue, so every wrapper is started once and a second run() would
        // find nothing to start.
        while (task != null) {
            task.start();
            task = tileQueue.poll();
        }

        // 2) Tüm görevler bitene kadar bekle
        try {
            tilesLoaded.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // 3) Bitince callback’i çağır
        if (callback != null) {
            int attempt = this.attempt;
            List<String> keys = this.keys;
            String label = this.label;
            // The owner's bitmap list is replaced by the tiles of this frame
            // (RadarFrameStore.frameTiles).
            MapInfoTask.getResults(((MapInfoTask.RadarViewOwner) callback).mapInfoTask).clear();
            MapInfoTask.getResults(((MapInfoTask.RadarViewOwner) callback).mapInfoTask).addAll(RadarFrameStore.frameTiles);
            Activity activity = MapInfoTask.getActivityRef(((MapInfoTask.RadarViewOwner) callback).mapInfoTask).get();
            ArrayList<Bitmap> bitmapList = MapInfoTask.getResults(((MapInfoTask.RadarViewOwner) callback).mapInfoTask);
            LinkedList<Integer> columns = RadarFrameStore.distinctColumns;
            LinkedList<Integer> rows = RadarFrameStore.distinctRows;
            Bitmap merged = null;
            if (columns.size() != 0) {
                // Each tile is 256 by 256 pixels, so the frame is 256 times the column count wide
                // and 256 times the row count high. For 3 distinct columns and 2 rows it is 768 by
                // 512.
                merged = Bitmap.createBitmap(256 * columns.size(), 256 * rows.size(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(merged);
                // Tiles are placed column by column: row climbs to the last row, then column
                // advances and row resets to 0. With 2 rows, non-null tiles 0 to 3 land at (0,0),
                // (0,256), (256,0) and (256,256). Null entries are skipped without moving the
                // position.
                int column = 0;
                int row = 0;
                Paint paint = new Paint();
                // Opacity is stored as a percentage with a default of 100 and scaled to 0..255 by
                // integer division: 60 gives 60*255/100 = 153.
                paint.setAlpha(PrefsManager.getInstance().readInt(activity, 100, "key_radar_opacity") * 255 / 100);
                for (int index = 0; index < bitmapList.size(); index++) {
                    if (bitmapList.get(index) != null) {
                        Bitmap tile = bitmapList.get(index);
                        if (tile != null) {
                            canvas.drawBitmap(tile, (float) (column * 256), (float) (row * 256), paint);
                            if (column < columns.size()) {
                                if (row == rows.size() - 1) {
                                    column++;
                                    row = 0;
                                } else {
                                    row++;
                                }
                            }
                        }
                    }
                }
            }
            // A frame is added only when at least one distinct column exists; otherwise the miss
            // is logged and frameBitmaps is left unchanged.
            if (merged != null) {
                RadarFrameStore.frameBitmaps.add(merged);
            } else {
                AppLogger.log(MapInfoTask.getActivityRef(((MapInfoTask.RadarViewOwner) callback).mapInfoTask).get(), "[rad] [cot] bitmap is null");
            }
            // Fires on every attempt, even when no frame was added: shows the frames so far and
            // starts the animation.
            MapInfoTask.getLoader(((MapInfoTask.RadarViewOwner) callback).mapInfoTask).pauseUpdates();
            // Loading continues until nextAttempt reaches 8; only then is the end reported
            // (cancelUpdate hides the progress bar).
            int nextAttempt = attempt + 1;
            if (nextAttempt < 8) {
                MapInfoTask.runBuildTasks(((MapInfoTask.RadarViewOwner) callback).mapInfoTask, ((MapInfoTask.RadarViewOwner) callback).mapInfoTask, nextAttempt, keys, label);
            } else {
                MapInfoTask.getLoader(((MapInfoTask.RadarViewOwner) callback).mapInfoTask).cancelUpdate();
            }
        }
    }
}
