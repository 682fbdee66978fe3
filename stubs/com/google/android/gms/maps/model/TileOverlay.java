// Stand-in for Google Maps' TileOverlay (see GoogleMap): the handle of a tile overlay on the map.
// Clearing its tile cache makes the map ask the provider for the visible tiles again.
package com.google.android.gms.maps.model;

public final class TileOverlay {
    private final Runnable remove;
    private final Runnable clearTileCache;

    /** Made by GoogleMap.addTileOverlay, with what removing and clearing do on that map. */
    public TileOverlay(Runnable remove, Runnable clearTileCache) {
        this.remove = remove;
        this.clearTileCache = clearTileCache;
    }

    public void remove() {
        remove.run();
    }

    public void clearTileCache() {
        clearTileCache.run();
    }
}
