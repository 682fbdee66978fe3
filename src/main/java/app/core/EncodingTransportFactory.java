/*
 * A transport factory that builds a TransportImpl for a named transport only when the requested
 * encoding is in the set supplied at construction. Every transport shares the factory's
 * TransportContext and encoder. The legacy entry point routes through the same check with the
 * fixed name "LE" and the encoding built from "proto".
 */
package app.core;

import com.google.android.libraries.places.internal.zzgc;

import java.util.Set;

final class EncodingTransportFactory implements PlacesApi {

    private final Set<TransportContext2> supportedEncodings;
    private final TransportContext transportFactory;
    private final Marker2 encoder;

    EncodingTransportFactory(
            Set<TransportContext2> supportedEncodings,
            TransportContext transportFactory,
            Marker2 encoder) {
        this.supportedEncodings = supportedEncodings;
        this.transportFactory = transportFactory;
        this.encoder = encoder;
    }

    @Override
    public final Transport fetchPlaceLegacy(zzgc payload) {
        // If the "proto" encoding is not in the supported set, this legacy call throws too.
        return fetchPlace("LE", TransportContext2.b("proto"), payload);
    }

    @Override
    public final Transport fetchPlace(String name, TransportContext2 encoding, PayloadTransformer transform) {
        // Membership is decided by Set.contains, so it depends on TransportContext2's equals and
        // hashCode.
        if (supportedEncodings.contains(encoding)) {
            return new TransportImpl<>(
                    transportFactory, name, encoding, transform, encoder);
        } else {
            // The message lists the whole supported set, so a caller can see what it should have
            // asked for.
            throw new IllegalArgumentException(
                    String.format(
                            "%s is not supported byt this factory. Supported encodings are: %s.",
                            encoding, supportedEncodings));
        }
    }
}
