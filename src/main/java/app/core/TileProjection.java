/*
 * Converts a map tile's x, y and zoom into the latitude and longitude bounds it covers, using the
 * spherical Mercator projection on a 256-pixel world.
 */
package app.core;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class TileProjection {

    private int tileX;
    private int tileY;
    private int zoom;
    private PixelOrigin origin;

    private double pixelsPerLonDegree;
    private double pixelsPerLonRadian;

    // Tiles are 256 pixels square.
    public TileProjection(int x, int y, int z) {
        tileX = x;
        tileY = y;
        zoom = z;
        origin = new PixelOrigin(256 / 2.0f, 256 / 2.0f);

        pixelsPerLonDegree = 256 / 360.0;
        pixelsPerLonRadian = 256 / (2 * Math.PI);
    }

    public final LatLngBounds getBounds() {
        final double northY = tileY * 256;
        // Pixel coordinates are divided by 1 << zoom to map them back onto the zoom-0 world.
        // South-west uses the tile's left and bottom (y + 1) edges, north-east the right and top
        // edges. Example: zoom 0, tile 0,0 gives about (-85.05, -180) to (85.05, 180).
        final LatLng southWest = tile2LatLng(tileX * 256, (tileY + 1) * 256, 1 << zoom);
        final LatLng northEast = tile2LatLng((tileX + 1) * 256, northY, 1 << zoom);
        return new LatLngBounds(southWest, northEast);
    }

    private LatLng tile2LatLng(final double x, final double y, final double scale) {
        final double lon = (x / scale - origin.x) / pixelsPerLonDegree;
        final double latRadians = (y / scale - origin.y) / -pixelsPerLonRadian;
        // Inverse Mercator: latitude is 2·atan(e^r) − π/2 for the vertical offset r in radians.
        // The divisor is negative because pixel y grows southward.
        final double lat = Math.toDegrees(2 * Math.atan(Math.exp(latRadians)) - Math.PI / 2);
        return new LatLng(lat, lon);
    }

    public static final class PixelOrigin {
        double x, y;

        public PixelOrigin(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }
}
