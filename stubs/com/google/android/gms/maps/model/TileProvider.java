// Stand-in for Google Maps' TileProvider (see GoogleMap): what a tile overlay asks for each visible
// tile (x, y at a zoom level), on a background thread. NO_TILE: nothing to draw there; null: not
// available now, asked again later.
package com.google.android.gms.maps.model;

public interface TileProvider {
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
