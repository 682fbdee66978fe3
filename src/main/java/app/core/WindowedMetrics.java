/*
 * Immutable metrics record for one time window, holding per-log-source metrics, global storage
 * metrics and a client id. The getters carry protobuf tags 1 to 4 for encoding. Instances come
 * from the Builder, whose setters return nothing, so its calls cannot be chained.
 */
package app.core;

import com.google.firebase.encoders.annotations.Encodable;
import com.google.firebase.encoders.proto.Protobuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WindowedMetrics {
    private final TimeWindow window;
    private final List<LogSourceMetrics> logSourceMetrics;
    private final StorageMetrics globalMetrics;
    private final String clientId;

    @Encodable.Field(name = "window")
    @Protobuf(tag = 1)
    public final TimeWindow getWindow() {
        return window;
    }

    @Encodable.Field(name = "logSourceMetrics")
    @Protobuf(tag = 2)
    public final List<LogSourceMetrics> getLogSourceMetrics() {
        return logSourceMetrics;
    }

    @Encodable.Field(name = "globalMetrics")
    @Protobuf(tag = 3)
    public final StorageMetrics getGlobalMetrics() {
        return globalMetrics;
    }

    /**
     * Unlike the other getters, this one carries only a protobuf tag and no Encodable.Field name.
     */
    @Protobuf(tag = 4)
    public final String getClientId() {
        return clientId;
    }

    WindowedMetrics(TimeWindow window, List<LogSourceMetrics> logSourceMetrics, StorageMetrics globalMetrics, String clientId) {
        this.window = window;
        this.logSourceMetrics = logSourceMetrics;
        this.globalMetrics = globalMetrics;
        this.clientId = clientId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private TimeWindow window;
        private ArrayList logSourceMetrics;
        private StorageMetrics globalMetrics;
        private String clientId;

        /**
         * Defaults: window and global metrics are null, the list is empty and the client id is an
         * empty string.
         */
        Builder() {
            window = null;
            logSourceMetrics = new ArrayList<>();
            globalMetrics = null;
            clientId = "";
        }

        public final void setWindow(TimeWindow window) {
            this.window = window;
        }

        /**
         * Each call appends one entry, so entries accumulate in call order and duplicates are
         * kept.
         */
        public final void addLogSourceMetrics(LogSourceMetrics logSourceMetrics) {
            this.logSourceMetrics.add(logSourceMetrics);
        }

        public final void setGlobalMetrics(StorageMetrics globalMetrics) {
            this.globalMetrics = globalMetrics;
        }

        public final void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public final WindowedMetrics build() {
            // Wraps the builder's own list in an unmodifiable view rather than a copy, so entries
            // added to this builder later also appear in instances already built.
            return new WindowedMetrics(window, Collections.unmodifiableList(this.logSourceMetrics), globalMetrics, this.clientId);
        }
    }

    static {
        // Builds one default instance and discards it when the class initializes.
        new Builder().build();
    }
}
