/*
 * Provider that builds a new SyncTaskRunner on each get() from an executor, a catalog, an item
 * action listener and an uploader taken from four providers.
 */
package app.core;

import java.util.concurrent.Executor;

public final class SyncWorkerFactory implements Provider3 {

    private final Provider2<AppCatalog> dataSourceProvider;
    private final Provider2<Uploader> clockProvider;
    private final Provider2<Executor> executorProvider;
    private final Provider2<ItemActionListener> repositoryProvider;

    /**
     * The parameter order differs from the field order: callers pass the executor, catalog,
     * listener and uploader providers in that order.
     */
    public SyncWorkerFactory(
            Provider2<Executor> executorProvider,
            Provider2<AppCatalog> dataSourceProvider,
            Provider2<ItemActionListener> repositoryProvider,
            Provider2<Uploader> clockProvider) {
        this.executorProvider = executorProvider;
        this.dataSourceProvider = dataSourceProvider;
        this.repositoryProvider = repositoryProvider;
        this.clockProvider = clockProvider;
    }

    @Override
    public final Object get() {
        // Every call asks each provider again and nothing is cached, so each get() returns a
        // separate runner.
        Executor executor = this.executorProvider.get();
        AppCatalog dataSource = this.dataSourceProvider.get();
        ItemActionListener repository = this.repositoryProvider.get();
        Uploader clock = this.clockProvider.get();
        return new SyncTaskRunner(executor, dataSource, repository, clock);
    }
}
