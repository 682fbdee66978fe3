/*
 * Provider that builds a new EventDatabaseHelper on every get. It reads context, name and version
 * from its three providers at call time, not at construction.
 */
package app.core;

import android.content.Context;

public final class EventStoreFactory implements Provider3 {
    private final Provider2<Context> contextProvider;
    private final Provider2<String> nameProvider;
    private final Provider2<Integer> versionProvider;

    /**
     * EventsTransportName supplies the database name and CapacityProvider supplies the version,
     * each stored as a generic provider.
     */
    public EventStoreFactory(Provider2 provider2, EventsTransportName eventsTransportName, CapacityProvider capacityProvider) {
        this.contextProvider = provider2;
        this.nameProvider = eventsTransportName;
        this.versionProvider = capacityProvider;
    }

    @Override
    public final Object get() {
        Context context = contextProvider.get();
        String name = nameProvider.get();
        // Unboxing throws NullPointerException if the version provider yields null.
        int version = versionProvider.get().intValue();
        return new EventDatabaseHelper(context, name, version);
    }
}
