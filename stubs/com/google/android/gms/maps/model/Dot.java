// Stand-in for Google Maps' Dot (see GoogleMap): a dot in a line's dash pattern.
package com.google.android.gms.maps.model;

public final class Dot extends PatternItem {
}
