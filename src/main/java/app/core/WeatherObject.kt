/*
 * Animates one scene object frame by frame. The builder collects the row's values, and build
 * creates the object and loads its image and size in prepare. update is then called once per frame
 * to advance the wait, the strip frame, the rotation and the drift, and draw paints the current
 * frame. update and draw share x, angle, frame and waitFrames. While waitFrames is above zero,
 * update only counts it down and draw paints nothing.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF

/**
 * A fixed or slowly drifting object of a theme scene (a house, a tree, a lamp), built from one row
 * of "ad_<type>_objects". Its image is a strip of `count` frames of frameWidth x frameHeight
 * pixels, drawn at (startX, startY) and shown one frame after another, each for `duration`
 * frames (a still image with one frame). Unless stationary it drifts `speed` pixels a frame and
 * wraps around the view; a rotating object turns slowly. An object that is not visible from the
 * start appears after startDelay frames. Without an image nothing is drawn.
 */
class WeatherObject private constructor(
    private val context: Context,
    private val viewWidth: Int,
    private val viewHeight: Int,
    private val packageName: String,
    private val fileName: String,
    private val folder: String,
    private val frameWidth: Int,
    private val frameHeight: Int,
    private val startX: Int,
    private val startY: Int,
    private val speed: Int,
    private val duration: Int,
    private val startDelay: Int,
    private val stationary: Boolean,
    private val rotating: Boolean,
    private val zIndex: Int,
    private val count: Int,
    private val visibleAtStart: Boolean,
    private val alpha: Int
) : ParticleEffect() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private var bitmap: Bitmap? = null
    private var width = 0
    private var height = 0
    private var x = 0f
    private var angle = 0f
    private var frame = 0
    /**
     * Updates spent on the current strip frame; reset to 0 when the frame advances.
     */
    private var frameTicks = 0
    private var waitFrames = 0
    private val source = Rect()
    private val dest = RectF()

    private fun prepare() {
        bitmap = MovingObject.loadThemeImage(context, packageName, folder, fileName)
        val bmp = bitmap
        // Without a frameWidth the strip is split evenly: a 480-pixel image with count 4 gives
        // 120. With no image the size falls back to 48 pixels. coerceAtLeast(1) keeps a count of 0
        // from dividing by zero.
        width = if (frameWidth > 0) frameWidth else bmp?.width?.div(count.coerceAtLeast(1)) ?: 48
        height = if (frameHeight > 0) frameHeight else bmp?.height ?: 48
        x = startX.toFloat()
        waitFrames = if (visibleAtStart) 0 else startDelay.coerceAtLeast(0)
        // An alpha of 0, or any value outside 1..255, draws fully opaque rather than invisible.
        paint.alpha = if (alpha in 1..255) alpha else 255
    }

    /**
     * A negative zIndex, including the builder's default -1, places the object at order 30.
     */
    override fun getOrder(): Int = if (zIndex >= 0) zIndex else 30

    override fun update() {
        if (waitFrames > 0) {
            waitFrames--
            return
        }
        // The tick counter only runs for strips of more than one frame. With duration 4 and count
        // 3 the frame goes 0, 1, 2, 0 on every fourth update, and a duration below 1 counts as 1.
        if (count > 1 && ++frameTicks >= duration.coerceAtLeast(1)) {
            frameTicks = 0
            frame = (frame + 1) % count
        }
        if (rotating) angle = (angle + 1f) % 360
        if (!stationary && speed != 0) {
            x += speed
            // Drift wraps around the view. Passing the right edge puts the object just off the
            // left edge at -width, and passing -width on the left puts it at the right edge.
            if (x > viewWidth) x = -width.toFloat()
            if (x < -width) x = viewWidth.toFloat()
        }
    }

    override fun draw(canvas: Canvas) {
        if (waitFrames > 0) return
        // save and restore keep the rotation from reaching whatever the canvas draws next.
        canvas.save()
        if (angle != 0f) canvas.rotate(angle, x + width / 2f, startY + height / 2f)
        dest.set(x, startY.toFloat(), x + width, (startY + height).toFloat())
        val bmp = bitmap
        if (bmp != null && !bmp.isRecycled) {
            // The source slice width comes from the image width and count, not from frameWidth,
            // while dest uses the prepared width, so the frame is scaled into the object's size.
            val fw = bmp.width / count.coerceAtLeast(1)
            source.set(frame * fw, 0, (frame + 1) * fw, bmp.height)
            canvas.drawBitmap(bmp, source, dest, paint)
        }
        canvas.restore()
    }

    /**
     * maxWidth and maxHeight become the view size that the drift wraps around.
     */
    class WeatherObjectBuilder(
        private val context: Context,
        private val maxWidth: Int,
        private val maxHeight: Int,
        private val packageName: String
    ) {
        private var fileName = ""
        private var folder = ""
        private var frameWidth = 0
        private var frameHeight = 0
        private var startX = 0
        private var startY = 0
        private var speed = 0
        private var duration = 4
        private var startDelay = 0
        private var stationary = false
        private var rotating = false
        private var zIndex = -1
        private var count = 1
        private var visible = true
        private var alpha = 255

        fun setFileName(fileName: String) { this.fileName = fileName }
        fun setFolder(folder: String) { this.folder = folder }
        fun setFrameWidth(frameWidth: Int) { this.frameWidth = frameWidth }
        fun setFrameHeight(frameHeight: Int) { this.frameHeight = frameHeight }
        fun setStartX(startX: Int) { this.startX = startX }
        fun setStartY(startY: Int) { this.startY = startY }
        fun setSpeed(speed: Int) { this.speed = speed }
        fun setDuration(duration: Int) { this.duration = duration }
        /** No wait before the object appears (a later setStartDelay sets one again). */
        fun setNoDelay() { this.startDelay = 0 }
        fun setStartDelay(startDelay: Int) { this.startDelay = startDelay }
        fun setStationary() { this.stationary = true }
        fun setRotating(rotating: Boolean) { this.rotating = rotating }
        fun setZIndex(zIndex: Int) { this.zIndex = zIndex }
        fun setCount(count: Int) { this.count = count }
        fun setVisible(visible: Boolean) { this.visible = visible }
        fun setAlpha(alpha: Int) { this.alpha = alpha }

        /**
         * prepare runs here, so the image is loaded and the size fixed by the time build returns.
         */
        fun build(): WeatherObject = WeatherObject(
            context, maxWidth, maxHeight, packageName, fileName, folder, frameWidth, frameHeight,
            startX, startY, speed, duration, startDelay, stationary, rotating, zIndex, count,
            visible, alpha
        ).also { it.prepare() }
    }
}
