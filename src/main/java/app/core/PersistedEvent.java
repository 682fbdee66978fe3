/*
 * Immutable value holding a numeric id, a TransportContext and a DataSource, exposed through the
 * TimestampedEntry getters, with equality and hashing covering all three fields.
 */
package app.core;

final class PersistedEvent extends TimestampedEntry {

    private final long eventId;
    private final TransportContext transportContext;
    private final DataSource event;

    /**
     * Both references must be non-null; a null one throws NullPointerException here, so the
     * getters, equals and hashCode never see null.
     */
    PersistedEvent(long eventId, TransportContext transportContext, DataSource event) {
        this.eventId = eventId;
        if (transportContext == null) {
            throw new NullPointerException("Null transportContext");
        }
        this.transportContext = transportContext;
        if (event == null) {
            throw new NullPointerException("Null event");
        }
        this.event = event;
    }

    @Override
    public DataSource getSource() {
        return this.event;
    }

    @Override
    public long getTimestamp() {
        // Reports the event id as the timestamp, so equals matches this id against the other
        // entry's getTimestamp.
        return this.eventId;
    }

    @Override
    public TransportContext getData() {
        return this.transportContext;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any TimestampedEntry, not just PersistedEvent, and compares through its getters.
        if (o instanceof TimestampedEntry) {
            TimestampedEntry that = (TimestampedEntry) o;
            return this.eventId == that.getTimestamp()
                    && this.transportContext.equals(that.getData())
                    && this.event.equals(that.getSource());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // Folds the 64-bit id into 32 bits by XORing its high and low halves; for example,
        // 0x100000005 gives 1 ^ 5 = 4.
        h ^= (int) ((eventId >>> 32) ^ eventId);
        h *= 1000003;
        h ^= transportContext.hashCode();
        h *= 1000003;
        h ^= event.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return StringBuilderHelper.newBuilder("PersistedEvent{id=").append(eventId)
                .append(", transportContext=").append(transportContext)
                .append(", event=").append(event)
                .append("}")
                .toString();
    }
}
