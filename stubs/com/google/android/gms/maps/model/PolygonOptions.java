// Stand-in for Google Maps' PolygonOptions (see GoogleMap): an area; the stand-in map does not draw it.
package com.google.android.gms.maps.model;

public final class PolygonOptions {
    /**
     * The points are dropped here; the real options keep them.
     */
    public PolygonOptions addAll(Iterable<LatLng> points) {
        return this;
    }

    public PolygonOptions strokeWidth(float width) {
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        return this;
    }

    public PolygonOptions fillColor(int color) {
        return this;
    }
}
