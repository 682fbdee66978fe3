/*
 * Drives lightning as a per-frame state machine: update advances it and draw paints the current
 * state. The waits given in seconds assume 40 updates a second. A strikeFrame of -1 means waiting
 * while waitFrames counts down; strike starts the flash and the bolt, and waiting resumes once
 * both are over. Only ThunderEffectBuilder creates instances.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import java.util.Random

/**
 * Lightning of a thunderstorm background, built from "ad_<type>_thunder". After a wait (startDelay
 * frames, or a random 3 to 10 seconds for -1) a strike lights up the sky with a white flash that
 * fades, shows the bolt's frames one after another (width x height pixels, at a random place in the
 * upper half) and plays the thunder sound, unless sounds are off or there is no player. The next
 * strike follows 4 to 12 seconds later. Without frame images only the flash shows.
 */
class ThunderEffect private constructor(
    private val context: Context,
    private val viewWidth: Int,
    private val viewHeight: Int,
    private val packageName: String,
    frameNames: Array<String>,
    private val fileDirectory: String,
    width: Int,
    height: Int,
    private val soundPlayer: BackgroundSoundPlayer?,
    private val soundFilename: String,
    startDelay: Int
) : ParticleEffect() {
    private val random = Random()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    /**
     * Names whose image does not load are dropped rather than kept as gaps, so the bolt frames
     * stay consecutive.
     */
    private val frames: List<Bitmap> = frameNames.mapNotNull {
        MovingObject.loadThemeImage(context, packageName, fileDirectory, it)
    }
    private val boltWidth = if (width > 0) width else viewWidth / 4
    private val boltHeight = if (height > 0) height else viewHeight / 2
    private val dest = RectF()
    private var waitFrames = if (startDelay >= 0) startDelay else randomFrames(3, 10)
    private var strikeFrame = -1
    private var flashAlpha = 0
    private var boltX = 0f
    /**
     * Starts silenced, so no thunder plays until setPaused(false) has been called.
     */
    private var silenced = true

    /**
     * Turns whole seconds into frames: randomFrames(3, 10) is 3 + nextInt(8), that is 3 to 10
     * seconds, or 120 to 400 frames.
     */
    private fun randomFrames(minSeconds: Int, maxSeconds: Int) =
        (minSeconds + random.nextInt(maxSeconds - minSeconds + 1)) * FRAMES_PER_SECOND

    override fun getOrder(): Int = 85

    override fun setPaused(paused: Boolean) {
        silenced = paused
    }

    override fun update() {
        if (strikeFrame < 0) {
            // A start delay of 0 or 1 strikes on the first update, because the pre-decremented
            // count is then at or below 0.
            if (--waitFrames <= 0) strike()
            return
        }
        strikeFrame++
        flashAlpha = (flashAlpha - 20).coerceAtLeast(0)
        // Each bolt image is shown for two frames; with no images a strike still lasts 6 frames.
        // With 4 images the bolt takes 8 frames, but the flash, 180 minus 20 per frame, reaches 0
        // only at strikeFrame 9, so waiting resumes then.
        val boltFrames = (if (frames.isEmpty()) 3 else frames.size) * 2
        if (strikeFrame >= boltFrames && flashAlpha == 0) {
            strikeFrame = -1
            waitFrames = randomFrames(4, 12)
        }
    }

    private fun strike() {
        strikeFrame = 0
        flashAlpha = 180
        // The bound is kept at 1 or more because Random.nextInt throws for 0 or less. When the
        // bolt is as wide as the view or wider, it then starts at x 0.
        boltX = random.nextInt((viewWidth - boltWidth).coerceAtLeast(1)).toFloat()
        if (!silenced && soundFilename.isNotEmpty()) {
            soundPlayer?.playSound(soundFilename, 0, 1f, false, fileDirectory)
        }
    }

    override fun draw(canvas: Canvas) {
        if (strikeFrame < 0) return
        if (flashAlpha > 0) {
            canvas.drawColor(Color.argb(flashAlpha, 255, 255, 255))
        }
        val boltFrames = (if (frames.isEmpty()) 3 else frames.size) * 2
        // strikeFrame / 2 picks the image: frames 0 and 1 show image 0, frames 2 and 3 show image
        // 1. The bound check keeps the index inside frames while the flash is still fading.
        if (strikeFrame >= boltFrames || frames.isEmpty()) return
        paint.alpha = 255
        dest.set(boltX, 0f, boltX + boltWidth, boltHeight.toFloat())
        canvas.drawBitmap(frames[strikeFrame / 2], null, dest, paint)
    }

    class ThunderEffectBuilder(
        private val context: Context,
        private val maxWidth: Int,
        private val maxHeight: Int,
        private val packageName: String
    ) {
        private var frames: Array<String> = arrayOf()
        private var fileDirectory = ""
        private var width = 0
        private var height = 0
        private var soundPlayer: BackgroundSoundPlayer? = null
        private var soundFilename = ""
        private var startDelay = -1

        fun setFrames(frames: Array<String>) { this.frames = frames.map { it.trim() }.filter { it.isNotEmpty() }.toTypedArray() }
        fun setFileDirectory(fileDirectory: String) { this.fileDirectory = fileDirectory }
        fun setWidth(width: Int) { this.width = width }
        fun setHeight(height: Int) { this.height = height }
        fun setSoundPlayer(soundPlayer: BackgroundSoundPlayer?) { this.soundPlayer = soundPlayer }
        fun setSoundFilename(soundFilename: String) { this.soundFilename = soundFilename }
        /** Frames before the first strike; -1 picks a random wait. */
        fun setStartDelay(startDelay: Int) { this.startDelay = startDelay }

        fun build(): ThunderEffect = ThunderEffect(
            context, maxWidth, maxHeight, packageName, frames, fileDirectory, width, height,
            soundPlayer, soundFilename, startDelay
        )
    }

    companion object {
        private const val FRAMES_PER_SECOND = 40
    }
}
