// Stand-in for Google Maps' GroundOverlayOptions (see GoogleMap): an image laid over an area of the
// map; the stand-in map does not draw it.
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
    public GroundOverlayOptions image(BitmapDescriptor image) {
        return this;
    }

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        return this;
    }

    public GroundOverlayOptions clickable(boolean clickable) {
        return this;
    }

    public GroundOverlayOptions visible(boolean visible) {
        return this;
    }

    /**
     * No range check here; the real method throws IllegalArgumentException for a transparency
     * outside 0 to 1.
     */
    public GroundOverlayOptions transparency(float transparency) {
        return this;
    }
}
