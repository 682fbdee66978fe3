/*
 * Wires together an executor, a catalog of sync contexts, a listener and a guard. enqueueAll calls
 * scheduler.onItemRemoved(context, 1) for each context returned by repository.getContexts().
 * scheduleEnqueueAll hands a CallbackDispatcher built with code 9 to handler.runGuarded, and
 * runAsync submits an AsyncRunnable built with code 8 to the executor.
 */
package app.core;

import java.util.concurrent.Executor;

public final class SyncTaskRunner {
	private final Executor executor;
	private final AppCatalog repository;
	private final ItemActionListener scheduler;
	private final SyncGuard handler;

	SyncTaskRunner(Executor executor, AppCatalog repository, ItemActionListener scheduler, SyncGuard handler) {
		this.executor = executor;
		this.repository = repository;
		this.scheduler = scheduler;
		this.handler = handler;
	}

	public static void enqueueAll(SyncTaskRunner runner) {
		for (SyncContext syncContext : runner.repository.getContexts()) {
			runner.scheduler.onItemRemoved(syncContext, 1);
		}
	}

	public static void scheduleEnqueueAll(SyncTaskRunner runner) {
		runner.handler.runGuarded(new CallbackDispatcher(runner, 9));
	}

	public final void runAsync() {
		this.executor.execute(new AsyncRunnable(this, 8));
	}
}
