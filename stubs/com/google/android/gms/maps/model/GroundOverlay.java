// Stand-in for Google Maps' GroundOverlay (see GoogleMap): the handle of an image laid on the map;
// the stand-in map draws none, so there is nothing to remove or hide.
package com.google.android.gms.maps.model;

public final class GroundOverlay {
    public void remove() {
    }

    public void setVisible(boolean visible) {
    }
}
