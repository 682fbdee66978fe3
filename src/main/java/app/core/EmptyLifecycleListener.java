/*
 * Gives the start, stop and destroy callbacks of ToggleListenerHost empty bodies, so these calls
 * do nothing.
 */
package app.core;

final class EmptyLifecycleListener implements ToggleListenerHost {
	@Override
	public final void onDestroy() {
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onStop() {
	}
}
