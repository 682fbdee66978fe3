/*
 * Builds a new TaskDispatcher each time get is called. It takes the current values from the
 * context, store and registry providers. The module provider and module source given to the
 * constructor are kept as the registry and time source providers.
 */
package app.core;

import android.content.Context;

public final class TaskDispatcherFactory implements Provider3 {
    private final Provider2<Context> contextProvider;

    private final Provider2<TaskStore> storeProvider;

    private final Provider2<ProviderRegistry> registryProvider;

    private final Provider2<TimeSource> timeSourceProvider;

    public TaskDispatcherFactory(Provider2<Context> provider,
                                 Provider2<TaskStore> provider2,
                                 ModuleProvider moduleProvider,
                                 ModuleSource moduleSource) {
        contextProvider = provider;
        storeProvider = provider2;
        registryProvider = moduleProvider;
        timeSourceProvider = moduleSource;
    }

    @Override
    public final Object get() {
        // All providers are asked again on every call, so each dispatcher gets whatever instances
        // they return at that moment.
        Context context = contextProvider.get();
        TaskStore store = storeProvider.get();
        ProviderRegistry registry = registryProvider.get();
        // Fetched, but not passed on.
        timeSourceProvider.get();
        return new TaskDispatcher(context, store, registry);
    }
}
