// Stand-in for Google Maps' BitmapDescriptor (see GoogleMap): an image for a marker or an overlay,
// which the stand-in map does not draw.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
