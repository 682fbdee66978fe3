// Stand-in for Google Maps' Gap (see GoogleMap): a gap of the given length in a line's dash pattern.
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {
    /**
     * The length is dropped here; the real Gap keeps it in its length field.
     */
    public Gap(float length) {
    }
}
