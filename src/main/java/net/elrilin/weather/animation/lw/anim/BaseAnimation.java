/*
 * Lifecycle-aware animation base: an observer whose subclasses react when the lifecycle owner
 * resumes or pauses.
 */
package net.elrilin.weather.animation.lw.anim;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

abstract class BaseAnimation implements LifecycleObserver {

    public BaseAnimation() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    abstract void onResume();

    /**
     * Despite its name, this is tied to ON_PAUSE, not ON_STOP.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    abstract void onStop();
}
