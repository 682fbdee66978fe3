/*
 * Lazily created singleton that always supplies the same fixed transport name string; the holder
 * class defers creation until the first getInstance call.
 */
package app.core;

public final class EventsTransportName implements NameProvider {

    public static EventsTransportName getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public final Object get() {
        return "com.google.android.datatransport.events";
    }

    private static final class InstanceHolder {
        private static final EventsTransportName INSTANCE = new EventsTransportName();
    }
}
