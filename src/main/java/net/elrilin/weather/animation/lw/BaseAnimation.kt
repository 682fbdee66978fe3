/*
 * Declares an abstract animation that subclasses draw onto a Canvas; once added as an observer to
 * a Lifecycle, it receives the owner's resume and pause events through the annotated methods.
 */
package net.elrilin.weather.animation.lw

import android.graphics.Canvas
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import o.wo

abstract class BaseAnimation() : LifecycleObserver {

    // The arguments are accepted but not used.
    constructor(value: Int, flag: Boolean, mask: Int, marker: wo?) : this()

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    abstract fun onResume()

    /**
     * Called on the owner's pause event, not its stop event, despite the method's name.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    abstract fun onStop()

    abstract fun draw(canvas: Canvas)
    abstract fun setVisible(visible: Boolean)
    abstract fun getType(): Int
    abstract fun reset()
}
