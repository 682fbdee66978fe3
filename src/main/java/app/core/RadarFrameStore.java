/*
 * Global scratch space for the radar screen. Tile coordinates, tile corners, frame bitmaps and
 * frame metadata live in public static fields that the tile provider, the tile tasks and the
 * screen all read and write directly. Each field gets its instance once, when the class loads.
 * Keys in the two corner maps are the strings that RadarTileCache.tileKey builds from a tile's
 * column and row.
 */
package app.core;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Static state shared by the whole process; nothing in this class ever clears or resets these
 * collections.
 */
public final class RadarFrameStore {
    public static int cameraZoom;
    /**
     * Raw lists and maps are not synchronized, so callers on different threads must coordinate
     * access themselves.
     */
    public static ArrayList frameBitmaps = new ArrayList();
    public static HashMap<String, Bitmap> snapshotBitmaps = new HashMap<>();
    public static ArrayList polylines = new ArrayList();
    public static ArrayList frameTimes = new ArrayList();
    public static LinkedList<Integer> distinctColumns = new LinkedList<>();
    public static LinkedList<Integer> distinctRows = new LinkedList<>();
    public static ArrayList frameColumns = new ArrayList();
    public static ArrayList frameRows = new ArrayList();
    /**
     * Keyed by RadarTileCache.tileKey(x, y); RadarTileProvider puts each key into this map and
     * northEastByTile in the same step.
     */
    public static HashMap<String, LatLng> southWestByTile = new HashMap<>();
    public static HashMap<String, LatLng> northEastByTile = new HashMap<>();
    public static ArrayList visibleColumns = new ArrayList();
    public static ArrayList visibleRows = new ArrayList();
    /**
     * The tiles of the frame being loaded, one slot per (column, row), filled by RadarTileTask.
     */
    public static ArrayList frameTiles = new ArrayList();
    /**
     * The zoom level of the tiles recorded in visibleColumns/visibleRows (RadarTileProvider);
     * radar tiles are fetched at this zoom.
     */
    public static int tileZoom = -1;
}
