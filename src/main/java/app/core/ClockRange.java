/*
 * Immutable pair of start and end millisecond values, created through a mutable nested builder
 * whose fields start at zero; the getters carry protobuf tags 1 and 2 for an encoder that reads
 * those annotations.
 */
package app.core;

import com.google.firebase.encoders.proto.Protobuf;

public final class ClockRange {
    private final long startMs;
    private final long endMs;

    // builds a default instance when the class is loaded
    static {
        new ClockRangeBuilder().build();
    }

    /**
     * Package-private, so code outside the package goes through builder(); both values are stored
     * as given, with no check on their order.
     */
    ClockRange(long startMs, long endMs) {
        this.startMs = startMs;
        this.endMs = endMs;
    }

    public static ClockRangeBuilder builder() {
        return new ClockRangeBuilder();
    }

    @Protobuf(
            tag = 1
    )
    public final long getStartMs() {
        return startMs;
    }

    @Protobuf(
            tag = 2
    )
    public final long getEndMs() {
        return endMs;
    }

    public static final class ClockRangeBuilder {
        private long startMs = 0L;
        private long endMs = 0L;

        ClockRangeBuilder() {
        }

        /**
         * Each call makes a new range from the builder's current values, so one builder can
         * produce several ranges.
         */
        public final ClockRange build() {
            return new ClockRange(this.startMs, this.endMs);
        }

        public final void setStartMs(long startMs) {
            this.startMs = startMs;
        }

        public final void setEndMs(long endMs) {
            this.endMs = endMs;
        }
    }
}
