/*
 * MovingObjectBuilder.build() calls prepare() once, which loads the image, sizes one frame and
 * sets the start position and opening delay. update() then advances one frame: it counts down
 * waitFrames, steps the strip frame and alpha, turns and moves the object, and on leaving the view
 * either arms a new wait or marks it gone for good. draw() paints the current state, skipping the
 * object while it waits or is gone.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import java.util.Random

/**
 * An object of a theme that crosses the scene (a balloon, a plane, a boat), built from one row of
 * "ad_<type>_moving_objects". It is drawn at startOffset pixels from the top and starts at x =
 * startX after `delay` frames, moving `speed` pixels a frame (to the left when negative); a
 * stationary object stays where it is. When it has left the view it comes back from the edge it
 * started from after `duration` frames if it loops, and stays away otherwise. A rotating object
 * turns by rotationSpeed degrees a frame. The image may be a strip of `count` frames, shown for
 * frameDelay frames each, scaled by widthScale and heightScale; alpha goes up and down between
 * minAlpha and maxAlpha when a range is given. primaryName is the sound played as a pass starts.
 * Without an image nothing is drawn.
 */
open class MovingObject protected constructor(
    protected val context: Context,
    protected val soundPlayer: BackgroundSoundPlayer?,
    protected val packageName: String,
    protected val viewWidth: Int,
    protected val viewHeight: Int,
    protected val fileName: String,
    protected val folder: String,
    protected val startX: Int,
    protected val speed: Int,
    protected val duration: Int,
    protected val loop: Boolean,
    protected val randomStart: Boolean,
    protected val rotationSpeed: Int,
    protected val startOffset: Int,
    protected val delay: Int,
    protected val count: Int,
    protected val widthScale: Int,
    protected val heightScale: Int,
    protected val zIndex: Int,
    protected val stationary: Boolean,
    protected val rotating: Boolean,
    protected val soundName: String,
    protected val frameLength: Int,
    protected val minAlpha: Int,
    protected val maxAlpha: Int
) : ParticleEffect() {
    protected val random = Random()
    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    protected var bitmap: Bitmap? = null
    protected var frameWidth = 0
    protected var drawWidth = 0
    protected var drawHeight = 0
    protected var x = 0f
    protected var y = 0f
    protected var angle = 0f
    protected var alpha = 255
    /**
     * The alpha change per frame, +3 or -3; it flips sign at each end of the range.
     */
    private var alphaStep = 3
    private var frame = 0
    private var frameTicks = 0
    /**
     * While positive, update() only counts down and draw() paints nothing; it covers both the
     * opening delay and the pause between looping passes.
     */
    protected var waitFrames = 0
    /**
     * Set only on a non-looping exit and never cleared, after which update and draw do nothing.
     */
    private var gone = false
    /**
     * Starts true, so a pass started inside prepare() plays no sound; sounds need setPaused(false)
     * first.
     */
    private var silenced = true
    private val source = Rect()
    private val dest = RectF()

    internal open fun prepare() {
        bitmap = loadThemeImage(context, packageName, folder, fileName)
        // A count below 1 is taken as one frame, so the division never divides by zero.
        val frames = count.coerceAtLeast(1)
        val bmp = bitmap
        // A 240-pixel strip of 4 frames gives frameWidth 60; without an image, 48 by 32 still
        // gives the exit checks a size.
        frameWidth = if (bmp != null) bmp.width / frames else 48
        val frameHeight = bmp?.height ?: 32
        // widthScale 2 turns a 60-pixel frame into 120 on screen; scales below 1 count as 1.
        drawWidth = frameWidth * widthScale.coerceAtLeast(1)
        drawHeight = frameHeight * heightScale.coerceAtLeast(1)
        // Alpha starts at the top of the range: the first update overshoots and is clamped back,
        // then it falls by 3 a frame to minAlpha and rises again.
        alpha = if (maxAlpha > 0) maxAlpha.coerceAtMost(255) else 255
        y = startOffset.toFloat()
        // coerceAtLeast(1) keeps Random.nextInt from being given 0, which it rejects, when the
        // view has no width.
        x = if (randomStart) random.nextInt(viewWidth.coerceAtLeast(1)).toFloat() else startX.toFloat()
        angle = if (randomStart) random.nextInt(360).toFloat() else 0f
        // A negative delay counts as none, and with none the first pass starts right here.
        waitFrames = delay.coerceAtLeast(0)
        if (waitFrames == 0) startPass()
    }

    /** Plays the object's sound, if any, as a pass begins. */
    protected fun startPass() {
        if (!silenced && soundName.isNotEmpty()) {
            soundPlayer?.playSound(soundName, 0, 1f, false, folder)
        }
    }

    override fun setPaused(paused: Boolean) {
        silenced = paused
    }

    /**
     * The builder's unset zIndex of -1 falls back to order 50.
     */
    override fun getOrder(): Int = if (zIndex >= 0) zIndex else 50

    override fun update() {
        if (gone) return
        // Counting down uses up the whole frame: the pass starts on the frame where waitFrames
        // reaches 0, and movement begins on the next one.
        if (waitFrames > 0) {
            waitFrames--
            if (waitFrames == 0) startPass()
            return
        }
        // With count 4 and frameLength 3 the frame advances every third update and wraps from 3 to
        // 0.
        if (count > 1 && ++frameTicks >= frameLength.coerceAtLeast(1)) {
            frameTicks = 0
            frame = (frame + 1) % count
        }
        // Without a range above minAlpha, alpha keeps the value prepare() gave it.
        if (maxAlpha > 0 && maxAlpha > minAlpha) {
            alpha += alphaStep
            if (alpha >= maxAlpha) {
                alpha = maxAlpha.coerceAtMost(255)
                alphaStep = -3
            } else if (alpha <= minAlpha) {
                alpha = minAlpha.coerceAtLeast(0)
                alphaStep = 3
            }
        }
        // Angle 355 plus 10 gives 365 % 360 = 5.
        if (rotating) angle = (angle + rotationSpeed) % 360
        // A stationary object still animates its frames, alpha and rotation, but never moves or
        // exits.
        if (stationary) return
        x += speed
        // Exit is checked only in the direction of travel, and at speed 0 neither check is true.
        val outRight = speed > 0 && x > viewWidth
        val outLeft = speed < 0 && x < -drawWidth
        if (outRight || outLeft) {
            if (loop) {
                // The object restarts just outside the edge it entered from, so it slides in
                // instead of popping up.
                x = if (speed > 0) -drawWidth.toFloat() else viewWidth.toFloat()
                // With randomStart each loop also picks a new y in the top half of the view.
                if (randomStart) y = random.nextInt((viewHeight / 2).coerceAtLeast(1)).toFloat()
                waitFrames = duration.coerceAtLeast(0)
                if (waitFrames == 0) startPass()
            } else {
                gone = true
            }
        }
    }

    override fun draw(canvas: Canvas) {
        if (gone || waitFrames > 0) return
        // save and restore keep the rotation to this object, so later drawing on the canvas is not
        // turned.
        canvas.save()
        if (angle != 0f) canvas.rotate(angle, x + drawWidth / 2f, y + drawHeight / 2f)
        dest.set(x, y, x + drawWidth, y + drawHeight)
        paint.alpha = alpha
        val bmp = bitmap
        // A recycled bitmap is skipped, because Canvas throws when asked to draw one.
        if (bmp != null && !bmp.isRecycled) {
            // Frame 2 of 60-pixel frames takes x from 120 to 180 of the strip and stretches it
            // into dest.
            source.set(frame * frameWidth, 0, (frame + 1) * frameWidth, bmp.height)
            canvas.drawBitmap(bmp, source, dest, paint)
        }
        canvas.restore()
    }

    /**
     * Defaults are one frame, scale 1, frame delay 4, no alpha range and order -1; maxWidth and
     * maxHeight become the view size.
     */
    class MovingObjectBuilder(
        private val context: Context,
        private val soundPlayer: BackgroundSoundPlayer?,
        private val packageName: String,
        private val maxWidth: Int,
        private val maxHeight: Int
    ) {
        private var fileName = ""
        private var folder = ""
        private var startX = 0
        private var speed = 0
        private var duration = 0
        private var loop = false
        private var randomStart = false
        private var rotationSpeed = 0
        private var startOffset = 0
        private var delay = 0
        private var count = 1
        private var widthScale = 1
        private var heightScale = 1
        private var zIndex = -1
        private var stationary = false
        private var rotating = false
        private var primaryName = ""
        private var frameDelay = 4
        private var minAlpha = 0
        private var maxAlpha = 0

        fun setFileName(fileName: String) { this.fileName = fileName }
        fun setFolder(folder: String) { this.folder = folder }
        fun setStartX(startX: Int) { this.startX = startX }
        fun setSpeed(speed: Int) { this.speed = speed }
        fun setDuration(duration: Int) { this.duration = duration }
        fun setLoop(loop: Boolean) { this.loop = loop }
        /** Every pass starts from the same place (startX, then the edge it left from). */
        fun setSinglePass() { this.randomStart = false }
        fun setRotationSpeed(rotationSpeed: Int) { this.rotationSpeed = rotationSpeed }
        fun setStartOffset(startOffset: Int) { this.startOffset = startOffset }
        fun setDelay(delay: Int) { this.delay = delay }
        fun setCount(count: Int) { this.count = count }
        fun setWidthScale(widthScale: Int) { this.widthScale = widthScale }
        fun setHeightScale(heightScale: Int) { this.heightScale = heightScale }
        fun setZIndex(zIndex: Int) { this.zIndex = zIndex }
        fun setStationary() { this.stationary = true }
        fun setRotating(rotating: Boolean) { this.rotating = rotating }
        fun setPrimaryName(primaryName: String) { this.primaryName = primaryName }
        fun setFrameDelay(frameDelay: Int) { this.frameDelay = frameDelay }
        fun setMinAlpha(minAlpha: Int) { this.minAlpha = minAlpha }
        fun setMaxAlpha(maxAlpha: Int) { this.maxAlpha = maxAlpha }

        /**
         * Because build() always runs prepare(), a built object has its image and start position
         * set before its first update.
         */
        fun build(): MovingObject = MovingObject(
            context, soundPlayer, packageName, maxWidth, maxHeight, fileName, folder, startX,
            speed, duration, loop, randomStart, rotationSpeed, startOffset, delay, count,
            widthScale, heightScale, zIndex, stationary, rotating, primaryName, frameDelay,
            minAlpha, maxAlpha
        ).also { it.prepare() }
    }

    companion object {
        /**
         * A theme image: folder + name (".png" added when the name has no extension) from the
         * theme package's assets or, for asset packs, from that file path; null when missing.
         */
        @JvmStatic
        fun loadThemeImage(context: Context, packageName: String, folder: String, name: String): Bitmap? {
            // A blank name gives null before any lookup is made.
            if (name.isBlank()) return null
            // "cloud" becomes "cloud.png" and "cloud.webp" is kept as it is; folder is put in
            // front unchanged, so any separator has to be part of it.
            val file = if (name.contains('.')) name.trim() else name.trim() + ".png"
            return PackageResources.loadBitmapFromPackage(context, packageName, folder + file)
        }
    }
}
