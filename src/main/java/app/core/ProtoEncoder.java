/*
 * Holds one shared ProtobufEncoder configured with MetricsEncoderConfig, and encode turns
 * WindowedMetrics into protobuf bytes through it. The private constructor means no instance of the
 * class is ever created.
 */
package app.core;

import com.google.firebase.encoders.annotations.Encodable;
import com.google.firebase.encoders.proto.ProtobufEncoder;

@Encodable
public abstract class ProtoEncoder {
    private static final ProtobufEncoder encoder = ProtobufEncoder.builder().configureWith(MetricsEncoderConfig.CONFIG).build();

    private ProtoEncoder() {
    }

    public static byte[] encode(WindowedMetrics windowedMetrics) {
        return encoder.encode(windowedMetrics);
    }

    public abstract WindowedMetrics toProto();
}
