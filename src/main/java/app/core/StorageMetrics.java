/*
 * Immutable value holding one ClockRange that Firebase encoding exposes as field storageMetrics
 * with protobuf tag 1; instances come from a mutable builder whose value stays null until it is
 * set.
 */
package app.core;

import com.google.firebase.encoders.annotations.Encodable;
import com.google.firebase.encoders.proto.Protobuf;

/**
 * Immutable holder of a single encodable storage metrics value.
 */
public final class StorageMetrics {
    private final ClockRange storageMetrics;

    static {
        // Builds one instance with a null value when the class first loads; the result is not
        // stored anywhere.
        new StorageMetricsBuilder().build();
    }

    StorageMetrics(ClockRange storageMetrics) {
        this.storageMetrics = storageMetrics;
    }

    public static StorageMetricsBuilder newBuilder() {
        return new StorageMetricsBuilder();
    }

    @Encodable.Field(name = "storageMetrics")
    @Protobuf(tag = 1)
    public final ClockRange getStorageMetrics() {
        return storageMetrics;
    }

    /**
     * Builder for {@link StorageMetrics}.
     */
    public static final class StorageMetricsBuilder {
        /**
         * Stays null unless setStorageMetrics is called before build, so build can return an
         * instance with a null value.
         */
        private ClockRange storageMetrics = null;

        StorageMetricsBuilder() {
        }

        public final StorageMetrics build() {
            return new StorageMetrics(storageMetrics);
        }

        /**
         * @see StorageMetrics#getStorageMetrics()
         */
        public final void setStorageMetrics(ClockRange storageMetrics) {
            this.storageMetrics = storageMetrics;
        }
    }
}
