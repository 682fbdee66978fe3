/*
 * Custom view that draws a weather animation through an AnimationRenderer. Frames advance from a
 * timer, and a new frame is requested only after the previous one has been drawn. The renderer is
 * built in onSizeChanged once both dimensions are positive, and it then receives the animation and
 * sound setting last stored by setAnimation and setSoundsEnabled. start schedules a TimerTask that
 * calls tick; tick hands invalidateFrame to a single-thread executor, and onDraw draws the frame
 * and sets frameDrawn to true again. stop cancels the timer and mutes sounds.
 */
package net.elrilin.weather.animation.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Canvas
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import app.core.AnimationRenderer
import app.core.BackgroundData
import com.zalrotra.digitalclockweather.R
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.Executors

class AnimatedWeatherView(context: Context, attrs: AttributeSet?) :
    View(context, attrs, 0) {
    /**
     * Taken from the context at first; setAnimation replaces it only with a non-empty name, and it
     * is used only when a renderer is built.
     */
    private var packageName = ""
    private var viewWidth = 0
    private var viewHeight = 0
    private var isSized = false

    private var renderer: AnimationRenderer? = null
    private var animation: BackgroundData? = null

    private var isRunning = false
    /**
     * Used as a divisor: 1000 / 40 gives a timer period of 25 ms, so up to 40 ticks per second.
     */
    private val frameDelay = 40L

    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    private var tickRunnable: Runnable? = null

    /**
     * A single thread runs renderer.update calls one at a time, in the order they were submitted.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Written from the UI thread in onDraw, from the timer thread in tick and from the executor
     * thread, so every thread sees the latest value.
     */
    @Volatile
    private var frameDrawn = true
    private var activity: Activity? = null
    private var soundsEnabled = false

    init {
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.AnimatedWeatherView, 0, 0
        )
        a.recycle()
        var foundActivity: Activity? = null
        var ctx = context
        // Walks the ContextWrapper chain to find an Activity. A theme wrapper around an Activity
        // finds it; an application context ends with null.
        while (ctx is ContextWrapper) {
            if (ctx is Activity) {
                foundActivity = ctx
                break
            }
            ctx = ctx.baseContext
        }
        activity = foundActivity
        packageName = context.packageName
    }

    /**
     * Callers pass the "animation_sounds" setting: true lets the animation's sounds play, false
     * silences them. The value is kept and applied again to a renderer built later.
     */
    fun setSoundsEnabled(enabled: Boolean) {
        soundsEnabled = enabled
        renderer?.updateSounds(enabled)
    }

    /**
     * A new package name takes effect only when onSizeChanged builds the next renderer; an
     * existing renderer keeps the one it was built with.
     */
    fun setAnimation(packageName: String, animation: BackgroundData) {
        if (!TextUtils.isEmpty(packageName)) {
            this.packageName = packageName
        }
        this.animation = animation

        renderer?.setAnimation(animation)
        renderer?.updateSounds(soundsEnabled)
    }

    fun start() {
        if (!isRunning) {
            // A new Timer is created on every start because a cancelled Timer cannot schedule
            // tasks again.
            timer = Timer()
            timerTask = object : TimerTask() {
                override fun run() {
                    tick(this@AnimatedWeatherView)
                }
            }
            timer!!.scheduleAtFixedRate(timerTask!!, 0, 1000 / frameDelay)

            isRunning = true
        }
    }

    fun stop() {
        if (isRunning) {
            // Cancelling stops future ticks, but an invalidateFrame already handed to the executor
            // can still run.
            timerTask!!.cancel()
            timer!!.cancel()
            isRunning = false
        }
        // Sounds are switched off even when the view was not running.
        setSoundsEnabled(false)
    }

    override fun onDraw(canvas: Canvas) {
        // Before the first size change the renderer is null, so drawing is skipped unless the view
        // is running.
        if (!isSized) {
            if (!isRunning) return
        }
        renderer?.draw(canvas)
        frameDrawn = true
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(w, h, oldWidth, oldHeight)
        viewWidth = w
        viewHeight = h
        if (viewWidth > 0 && viewHeight > 0) {
            // Every positive size change builds a fresh renderer and discards the old one's state,
            // so the stored animation and sound setting are applied again below.
            renderer = AnimationRenderer(context, activity, packageName)
            renderer!!.setSize(viewWidth, viewHeight)
            animation?.let { animation ->
                renderer?.setAnimation(animation)
            }
            renderer?.updateSounds(soundsEnabled)
            isSized = true
        }
    }

    companion object {
        @JvmStatic
        fun invalidateFrame(view: AnimatedWeatherView) {
            // frameDrawn stays false until onDraw runs, so tick queues nothing until then.
            // The animation advances one frame here, on the frame thread; postInvalidate may be
            // called off the UI thread.
            view.frameDrawn = false
            view.renderer?.update()
            view.postInvalidate()
        }

        // Queues the next frame once the previous one has been drawn
        @JvmStatic
        fun tick(view: AnimatedWeatherView) {
            // No frame is requested before the renderer exists.
            if (!view.isSized) return
            if (view.frameDrawn) {
                // The runnable is created once and reused for every frame.
                if (view.tickRunnable == null) {
                    view.tickRunnable = Runnable { invalidateFrame(view) }
                }
                // Cleared before the task is handed over, so the tick 25 ms later skips even if
                // the executor has not started invalidateFrame yet.
                view.frameDrawn = false
                view.executor.execute(view.tickRunnable!!)
            }
        }
    }
}
