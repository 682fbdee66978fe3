/*
 * Declares two fetch calls that return a PlacesTask; the one taking a zzgc request is deprecated.
 */
package app.core;

import com.google.android.libraries.places.internal.zzgc;

public interface PlacesApi {

    @Deprecated
    PlacesTask fetchPlaceLegacy(zzgc request);

    PlacesTask fetchPlace(String apiKey, TransportContext2 transportContext, PayloadTransformer transformer);
}
