/*
 * Keeps a weakly held set of lifecycle targets and forwards onStart, onStop and onDestroy to each
 * of them. A target no longer referenced elsewhere can drop out of the set after garbage
 * collection without an explicit removeTarget. Each forwarding loop walks the list returned by
 * CollectionUtils.snapshot rather than the set itself.
 */
package app.core;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

public final class LifecycleTargetTracker implements LifecycleCallbacks {
    /**
     * Backed by a WeakHashMap, so membership doesn't keep a target alive, and adding the same
     * target twice stores it once.
     */
    private final Set targets = Collections.newSetFromMap(new WeakHashMap());

    public final void clearTargets() {
        this.targets.clear();
    }

    @NonNull
    public final ArrayList copyTargets() {
        // Callers receive the snapshot result rather than the backing set.
        return CollectionUtils.snapshot(this.targets);
    }

    public final void addTarget(@NonNull LifecycleTarget lifecycleTarget) {
        this.targets.add(lifecycleTarget);
    }

    public final void removeTarget(@NonNull LifecycleTarget lifecycleTarget) {
        this.targets.remove(lifecycleTarget);
    }

    @Override
    public final void onDestroy() {
        // Iteration follows the snapshot list; the hash-based set itself has no defined order, so
        // targets should not rely on callback order.
        ArrayList ts = CollectionUtils.snapshot(this.targets);
        Iterator iterator = ts.iterator();

        while(iterator.hasNext()) {
            ((LifecycleTarget)iterator.next()).onDestroy();
        }

    }

    @Override
    public final void onStart() {
        ArrayList ts = CollectionUtils.snapshot(this.targets);
        Iterator iterator = ts.iterator();

        while(iterator.hasNext()) {
            ((LifecycleTarget)iterator.next()).onStart();
        }

    }

    @Override
    public final void onStop() {
        ArrayList ts = CollectionUtils.snapshot(this.targets);
        Iterator iterator = ts.iterator();

        while(iterator.hasNext()) {
            ((LifecycleTarget)iterator.next()).onStop();
        }

    }
}
