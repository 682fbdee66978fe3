/*
 * Immutable value holding an iterable of events and optional extras bytes, created through the
 * nested Builder, which requires events and accepts null extras. Equality and hashing compare
 * extras by byte content rather than array identity, so requests with equal events and equal bytes
 * match even when the arrays differ.
 */
package app.core;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;

final class BackendRequest extends BackendRequestBase {
    private final Iterable<DataSource> events;
    private final byte[] extras;

    /**
     * Always throws, so instances come only from the two-argument constructor that the Builder
     * calls.
     */
    private BackendRequest() {
        throw null;
    }

    @Override
    public final Iterable<DataSource> events() {
        return this.events;
    }

    @Override
    @Nullable
    public final byte[] extras() {
        return this.extras;
    }

    BackendRequest(Iterable events, byte[] extras) {
        this.events = events;
        this.extras = extras;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof BackendRequestBase)) {
            return false;
        }
        BackendRequestBase other = (BackendRequestBase) obj;
        // Any BackendRequestBase can compare equal; reading the field directly from another
        // BackendRequest yields the same array its extras() returns.
        return this.events.equals(other.events()) && Arrays.equals(this.extras, other instanceof BackendRequest ? ((BackendRequest) other).extras : other.extras());
    }

    @Override
    public final int hashCode() {
        // Mixes the events hash with the extras content hash; a null extras contributes
        // Arrays.hashCode(null), which is 0, leaving (eventsHash ^ 1000003) * 1000003 with int
        // overflow wrapping.
        return ((this.events.hashCode() ^ 1000003) * 1000003) ^ Arrays.hashCode(this.extras);
    }

    @Override
    public final String toString() {
        return StringHelper.builder("BackendRequest{events=").append(this.events).append(", extras=").append(Arrays.toString(this.extras)).append("}").toString();
    }

    static final class Builder extends BackendRequestBase.Builder {
        private Iterable<DataSource> events;
        private byte[] extras;

        @Override
        public final BackendRequestBase build() {
            // Only events is checked: building without setEvents throws IllegalStateException,
            // while an unset extras simply stays null.
            String missing = this.events == null ? " events" : "";
            if (missing.isEmpty()) {
                return new BackendRequest(this.events, this.extras);
            }
            throw new IllegalStateException(HashCombiner.concat("Missing required properties:", missing));
        }

        @Override
        public final BackendRequestBase.Builder setEvents(ArrayList events) {
            this.events = events;
            return this;
        }

        @Override
        public final BackendRequestBase.Builder setExtras(@Nullable byte[] extras) {
            this.extras = extras;
            return this;
        }
    }
}
