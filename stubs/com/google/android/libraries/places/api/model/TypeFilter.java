// Stand-in for the Google Places SDK (see api/Places.java): the place types a request may ask for.
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
    /**
     * Only CITIES here; the real enum has more filters.
     */
    CITIES
}
