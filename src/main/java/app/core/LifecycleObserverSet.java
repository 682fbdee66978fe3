/*
 * Keeps a weakly held set of lifecycle callbacks and broadcasts start, stop and destroy to them.
 * It remembers the last broadcast so observers added later catch up. startAll, stopAll and
 * destroyAll update the flags before notifying, and addObserver replays the current state at once.
 */
package app.core;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

final class LifecycleObserverSet implements ResourceEncoder {

    /**
     * Backed by a WeakHashMap, so an observer with no other strong reference can drop out without
     * removeObserver.
     */
    private final Set<LifecycleCallbacks> observers = Collections.newSetFromMap(new WeakHashMap());

    private boolean destroyed;
    private boolean started;

    @Override
    public final void addObserver(@NonNull LifecycleCallbacks lifecycleObserver) {
        this.observers.add(lifecycleObserver);
        // Destroyed takes precedence over started, and a new observer that is neither gets onStop,
        // so every added observer receives exactly one call immediately.
        if (this.destroyed) {
            lifecycleObserver.onDestroy();
        } else if (this.started) {
            lifecycleObserver.onStart();
        } else {
            lifecycleObserver.onStop();
        }
    }

    final void destroyAll() {
        this.destroyed = true;
        // Notification walks what MainThreadPoster.snapshot returns rather than the live set. Once
        // set, destroyed is never reset, and destroyAll leaves started unchanged.
        Iterator it = MainThreadPoster.snapshot(this.observers).iterator();
        while (it.hasNext()) {
            ((LifecycleCallbacks) it.next()).onDestroy();
        }
    }

    @Override
    public final void removeObserver(@NonNull LifecycleCallbacks lifecycleObserver) {
        this.observers.remove(lifecycleObserver);
    }

    final void startAll() {
        this.started = true;
        Iterator it = MainThreadPoster.snapshot(this.observers).iterator();
        while (it.hasNext()) {
            ((LifecycleCallbacks) it.next()).onStart();
        }
    }

    final void stopAll() {
        this.started = false;
        Iterator it = MainThreadPoster.snapshot(this.observers).iterator();
        while (it.hasNext()) {
            ((LifecycleCallbacks) it.next()).onStop();
        }
    }
}
