/*
 * Base for animations that follow an Android lifecycle: once bindLifecycle registers it, the
 * owner's resume and pause events call the subclass's onResume and onStop.
 */
package net.elrilin.weather.animation;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

abstract class BaseAnimation
        implements LifecycleObserver {

    /**
     * If the owner is already resumed, the registry replays the missed events, so onResume runs
     * right away.
     */
    void bindLifecycle(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    abstract void onResume();

    // Bound to ON_PAUSE, so it runs whenever the lifecycle owner pauses.
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    abstract void onStop();
    public void citrus() {
    }
}
