/*
 * Supplies two shared executors. The main one passes each runnable to MainThreadPoster.post, while
 * the background one runs it immediately on the calling thread.
 */
package app.core;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public final class AppExecutors {
	private static final Executor mainExecutor = new Executor() {
		@Override
		public final void execute(@NonNull Runnable runnable) {
			MainThreadPoster.post(runnable);
		}
	};

	private static final Executor backgroundExecutor = new Executor() {
		@Override
		public final void execute(@NonNull Runnable runnable) {
			// This runs synchronously, so execute returns only after the task has finished.
			runnable.run();
		}
	};

	public static Executor backgroundExecutor() {
		return backgroundExecutor;
	}

	public static Executor mainExecutor() {
		return mainExecutor;
	}
}
