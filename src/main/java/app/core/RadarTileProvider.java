/*
 * Runs on the map's tile threads. Every update to the shared store happens under the
 * RadarFrameStore class lock, and every request answers NO_TILE, so the map draws nothing for this
 * overlay.
 */
package app.core;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

/**
 * The radar screen's tile overlay. It draws nothing itself: each tile the map asks for is recorded
 * in RadarFrameStore (column in visibleColumns, row in visibleRows, its south-west corner in
 * southWestByTile and its north-east corner in northEastByTile), so RadarActivity knows which tiles
 * cover the view and where the stitched radar frame goes. Tiles of a new zoom level replace those
 * of the previous one.
 */
public final class RadarTileProvider implements TileProvider {
    /**
     * The context is not needed: the tiles are only recorded.
     */
    public RadarTileProvider(Context context) {
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        synchronized (RadarFrameStore.class) {
            // A zoom change empties all four collections before anything is recorded, so they only
            // hold tiles of one zoom. Repeated requests at the same zoom add the column and row to
            // the lists again, while the maps simply overwrite the key.
            if (zoom != RadarFrameStore.tileZoom) {
                RadarFrameStore.visibleColumns.clear();
                RadarFrameStore.visibleRows.clear();
                RadarFrameStore.southWestByTile.clear();
                RadarFrameStore.northEastByTile.clear();
                RadarFrameStore.tileZoom = zoom;
            }
            String key = RadarTileCache.tileKey(x, y);
            RadarFrameStore.visibleColumns.add(x);
            RadarFrameStore.visibleRows.add(y);
            // Row y+1 gives the south edge and column x the west edge; the north-east corner uses
            // row y and column x+1. At zoom 1, tile (1, 0) gets south-west (0, 0) and north-east
            // about (85.05, 180).
            RadarFrameStore.southWestByTile.put(key, new LatLng(tileLatitude(y + 1, zoom), tileLongitude(x, zoom)));
            RadarFrameStore.northEastByTile.put(key, new LatLng(tileLatitude(y, zoom), tileLongitude(x + 1, zoom)));
        }
        return TileProvider.NO_TILE;
    }

    /** Longitude of the west edge of tile column x (Web Mercator). */
    static double tileLongitude(int x, int zoom) {
        // Columns split 360 degrees evenly; at zoom 2, x = 1 gives 1/4 * 360 - 180 = -90.
        return x / Math.pow(2.0, zoom) * 360.0 - 180.0;
    }

    /** Latitude of the north edge of tile row y (Web Mercator). */
    static double tileLatitude(int y, int zoom) {
        // Inverse Mercator through atan(sinh(n)): row 0 gives n = pi, about 85.05 degrees at the
        // map's top, and row 2^zoom gives about -85.05 at its bottom.
        double n = Math.PI - 2.0 * Math.PI * y / Math.pow(2.0, zoom);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }
}
