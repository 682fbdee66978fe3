// Stand-in for Google Maps' PatternItem (see GoogleMap): one element of a line's dash pattern.
package com.google.android.gms.maps.model;

public class PatternItem {
}
