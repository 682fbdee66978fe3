/*
 * Provider that builds a new EventScheduler on each get() from five other providers. These supply
 * an executor, a value store, an item action listener, an app catalog and an uploader. The
 * providers stored as clock, eventStore and eventQueue supply the ValueStore, the
 * ItemActionListener and the AppCatalog.
 */
package app.core;

import java.util.concurrent.Executor;

public final class SchedulerFactory implements Provider3 {
    private final Provider2<Executor> executor;
    private final Provider2<ValueStore> clock;
    private final Provider2<ItemActionListener> eventStore;
    private final Provider2<AppCatalog> eventQueue;
    private final Provider2<Uploader> uploader;

    /**
     * Takes raw provider types, so a provider that supplies the wrong type is only caught by the
     * casts in get(), as a ClassCastException.
     */
    public SchedulerFactory(Provider2 executor,
                            Provider2 clock,
                            PyProviderFactory eventStore,
                            Provider2 eventQueue,
                            Provider2 uploader) {
        this.executor = executor;
        this.clock = clock;
        this.eventStore = eventStore;
        this.eventQueue = eventQueue;
        this.uploader = uploader;
    }

    @Override
    public final Object get() {
        // Every provider is asked once per call before any cast runs; nothing is cached here, so
        // each get() asks all five again.
        Object executorValue = this.executor.get();
        Object clockValue = this.clock.get();
        Object eventStoreValue = this.eventStore.get();
        Object eventQueueValue = this.eventQueue.get();
        Object uploaderValue = this.uploader.get();
        Executor e = (Executor) executorValue;
        ValueStore valueStore = (ValueStore) clockValue;
        ItemActionListener itemActionListener = (ItemActionListener) eventStoreValue;
        AppCatalog appCatalog = (AppCatalog) eventQueueValue;
        Uploader uploader = (Uploader) uploaderValue;
        return new EventScheduler(e, valueStore, itemActionListener, appCatalog, uploader);
    }
}
