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
public final class MapStore {
    public static int index;
    /**
     * Raw lists and maps are not synchronized, so callers on different threads must coordinate
     * access themselves.
     */
    public static ArrayList markers = new ArrayList();
    public static HashMap<String, Bitmap> snapshotBitmaps = new HashMap<>();
    public static ArrayList polylines = new ArrayList();
    public static ArrayList polygons = new ArrayList();
    public static LinkedList<Integer> removedIds = new LinkedList<>();
    public static LinkedList<Integer> pendingIds = new LinkedList<>();
    public static ArrayList circles = new ArrayList();
    public static ArrayList overlays = new ArrayList();
    public static HashMap<String, LatLng> positionsByKey = new HashMap<>();
    public static HashMap<String, LatLng> boundsByKey = new HashMap<>();
    public static ArrayList tiles = new ArrayList();
    public static ArrayList routes = new ArrayList();
    /**
     * The tiles of the frame being loaded, one slot per (column, row), filled by RadarTileTask.
     */
    public static ArrayList props = new ArrayList();
    /**
     * The zoom level of the tiles recorded in tiles/routes (RadarTileProvider); radar tiles are
     * fetched at this zoom.
     */
    public static int tileZoom = -1;
}
