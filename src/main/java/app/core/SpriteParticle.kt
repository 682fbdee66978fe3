/*
 * Animates one sprite-sheet particle that crosses the scene left to right (direction 0) or right
 * to left (direction 1) and then starts over. setUp reads the frame count from the file name,
 * mirrors and scales the sheet, picks the speed, sway and a random start point, and schedules the
 * first cycle. update waits out the cycle delay, then steps the frame, moves the particle, sways
 * it along the other axis and plays a sound once per pass. draw copies the current frame to the
 * canvas at the resulting position.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import java.util.Locale
import java.util.Random

internal class SpriteParticle(
    context: Context?,
    index: Int,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    direction: Int,
    sceneWidth: Int,
    swayRange: Int,
    horizontalSpread: Int,
    spreadFactor: Float,
    speedFactor: Float,
    particleSize: Int,
    delay: Long,
    repeatDelay: Long,
    fileDirectory: String
) : AnimatedElement(context, x, y, width, height) {

    /** The length of a pass across the scene: the view width (the second argument is the index). */
    private val sceneLength: Int
        get() = areaWidth

    /**
     * Both values lie on the travel axis: the start of a cycle after the random offset, and the
     * point past which the particle restarts.
     */
    private var startPosition = 0f
    private var endPosition = 0f

    /**
     * Stays false while startDelay runs out; update moves and animates the particle only once this
     * is true.
     */
    private var started = false

    private var frameHeight = 0
    private var frameWidth = 0
    /**
     * currentFrameIndex is the sprite frame on show; currentFrame counts updates toward
     * framesSkipped.
     */
    private var currentFrameIndex: Int = 0
    private var currentFrame = 0
    private val moveDirection: Int
    private val sceneWidth: Int

    private val swayRange: Int
    private val horizontalSpread: Int
    private var isHorizontalSway = false
    /**
     * Distance travelled since the last sway flip, counted in particleSpeed steps and compared
     * with swayRange.
     */
    private var horizontalSway = 0f
    private var horizontalSwaySpeed = 0f

    private var particleSpeed = 0F

    private val verticalSpreadFactor: Float

    private var framesCount = 1

    /**
     * Grows in every scheduleNextCycle call and is never reset there, so each wait is measured
     * against the running total.
     */
    private var startDelay: Long = 0
    private val delay: Long
    private val particleSize: Int
    private var startTime: Long = 0
    private var bitmap: Bitmap? = null
    private var soundPlayed = false
    private val repeatDelay: Long

    private var enabled = true
    private var firstCycle = true
    private val speedFactor: Float
    private val fileDirectory: String

    private val paint = Paint()

    private val srcRect = Rect()
    private val dstRect = Rect()
    private var horizontalSwayFlip = true

    private val frameRate = 10
    /**
     * Number of updates between sprite frame changes; setUp derives it from frameRate and
     * speedFactor.
     */
    private var framesSkipped = 1

    /**
     * Set once per particle to -5 or 5, which makes the speed 5 percent below or above the base in
     * setUp.
     */
    private val randomSign = if (Random().nextInt(100) < 50) -5 else 5

    override fun setUp() {

        if (!enabled) return

        // A name such as "bird_sp_6.png" holds the frame count 6, which is the text after "_sp_"
        // and before the first dot.
        if (filename.lowercase(Locale.getDefault()).contains("_sp_")) {

            val filenameWithoutExtension = filename.substring(0, filename.indexOf("."))
            val framesPart = filenameWithoutExtension.substring(
                filename.indexOf("_sp_") + "_sp_".length
            )
            try {
                framesCount = framesPart.toInt()
                // Starting on a random frame keeps particles from the same sheet out of step; a
                // non-numeric part leaves framesCount at 1.
                currentFrameIndex = Random().nextInt(framesCount)
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }

        if (baseBitmap != null) {

            // Mirroring the whole sheet for leftward travel also reverses the frame order, which
            // update undoes when it picks frameDrawIndex.
            if (moveDirection == 1) {

                val flipHorizontalMatrix = Matrix()
                flipHorizontalMatrix.postScale(
                    -1f, 1f, baseBitmap!!.width / 2f, baseBitmap!!.height.toFloat()
                )
                baseBitmap = Bitmap.createBitmap(
                    baseBitmap!!,
                    0,
                    0,
                    baseBitmap!!.width,
                    baseBitmap!!.height,
                    flipHorizontalMatrix,
                    true
                )
            }
            // we need to scale the image
            this.bitmap = Bitmap.createScaledBitmap(
                baseBitmap!!,
                particleSize * framesCount,
                (baseBitmap!!.height.toFloat() * (particleSize * framesCount.toFloat()) / baseBitmap!!.width.toFloat()).toInt(),
                true
            )
            // Each frame is particleSize wide and the sheet keeps its aspect ratio: a 600x100
            // sheet of 6 frames at size 50 scales to 300x50, which gives 50x50 frames.
            frameWidth = particleSize
            frameHeight = this.bitmap!!.height
        }
        // The first cycle's delay is measured from this point in setUp.
        scheduleNextCycle()

        //Calculate the speed
        particleSpeed =
            (0.2 * baseSpeed * (randomSign + 100) / 100.0f).toFloat()
        // particleSpeed is 0.2 x baseSpeed scaled by 0.95 or 1.05, so base 10 gives 1.9 or 2.1.
        // Sway speed equals sceneWidth x particleSpeed / swayRange, so each sway half-period
        // shifts the particle by sceneWidth: width 20, range 100 and speed 2 give 0.4 per update
        // over 50 updates.
        if (swayRange > 0) {
            horizontalSwaySpeed = sceneWidth / (swayRange / particleSpeed)
        } else horizontalSwaySpeed = 0f
        isHorizontalSway = sceneWidth > 0 && swayRange > 0

        // speedFactor 1 gives an offset of 100 to 109, so framesSkipped is (100 - 1.0..1.09) x 10
        // / 100, about 9.9, truncated to 9. Zero would never match the counter in update, so it is
        // raised to 1.
        val speedFactorOffset = speedFactor * (100 + Random().nextInt(10))
        framesSkipped =
            ((100f - speedFactorOffset / 100f) * frameRate / 100f).toInt()
        if (framesSkipped == 0) framesSkipped = 1

        if (rangeStart > rangeEnd) {
            Random().nextInt(rangeStart - rangeEnd)
        }
        // The cross position is random within [startInset, startInset + availableHeight) and falls
        // back to 0 when there is no room.
        val availableHeight = sceneSize - endInset - startInset


        this.crossPosition = if (availableHeight > 0)
            startInset.toFloat() + Random().nextInt(availableHeight) else 0F




        // Adds a random shift below frameHeight x verticalSpreadFactor; Random.nextInt needs that
        // product to be at least 1.
        if (verticalSpreadFactor > 0.0f)
            this.crossPosition += Random().nextInt(
                (frameHeight * verticalSpreadFactor).toInt()
            ).toFloat()

        // Rightward particles start just off the left edge at -particleSize, and leftward ones
        // start at the right edge, sceneLength.
        startPosition =
            if (moveDirection == 1) sceneLength.toFloat() else (-this.particleSize).toFloat()
        // A pass covers the scene plus 1.2 particle widths: scene 1000 and size 50 give endOffset
        // 60, so a rightward pass ends after 1010.
        val endOffset = (this.particleSize * 1.2).toInt()
        val fullDistance = sceneLength + endOffset
        if (moveDirection == 0) {
            // The random offset pushes the start further off screen (nextInt needs
            // horizontalSpread to be positive), while endPosition stays based on the unshifted
            // start.
            this.position = startPosition - Random().nextInt(horizontalSpread)
            endPosition = startPosition + fullDistance
        } else {
            this.position = startPosition + Random().nextInt(horizontalSpread)
            endPosition = startPosition - fullDistance
        }
        // Restarts in update return to this shifted start, not to the edge.
        startPosition = this.position
    }

    /**
     * Resets the per-cycle flags, then grows startDelay by randomDelay of 30 percent of delay
     * (2000 gives 600), adding repeatDelay on every cycle after the first. startTime marks when
     * the wait begins.
     */
    private fun scheduleNextCycle() {
        started = false
        soundPlayed = false
        startDelay += randomDelay((delay * 30 / 100).toInt()).toLong()
        if (firstCycle) {
            firstCycle = false
        } else {
            startDelay += repeatDelay
        }
        startTime = System.currentTimeMillis()
    }

    override fun update() {
        if (started) {

            // The sprite frame advances once every framesSkipped updates and wraps to 0 after the
            // last frame.
            currentFrame++
            if (currentFrame == framesSkipped) {
                currentFrame = 0
                currentFrameIndex =
                    if (currentFrameIndex < framesCount - 1)
                        currentFrameIndex + 1 else 0

                // Calculate the portion of the spritesheet corresponding to the current frame
                val frameDrawIndex: Int = if (moveDirection == 1) {
                    // The sheet was mirrored for direction 1, so frame i sits in slot framesCount
                    // - 1 - i.
                    framesCount - 1 - currentFrameIndex
                } else {
                    currentFrameIndex
                }
                // Selects the frame's column slice of the scaled sheet at full height.
                srcRect.left = frameDrawIndex * frameWidth
                srcRect.right = srcRect.left + frameWidth
                srcRect.top = 0
                srcRect.bottom = bitmap?.height ?: 0
            }
            if (moveDirection == 0) {
                position += particleSpeed
                // The sound fires once per pass, when the particle's leading edge first reaches
                // the visible area.
                if (position > -particleSize) {
                    if (!soundPlayed) {
                        soundPlayed = true
                        playSoundIfAudible()
                    }
                }
                // Past endPosition the particle jumps back to its start and waits out a new delay
                // before it moves again.
                if (position > endPosition) {
                    //Restart
                    position = startPosition
                    scheduleNextCycle()
                }
            } else {
                position -= particleSpeed
                if (position < sceneLength) {
                    if (!soundPlayed) {
                        soundPlayed = true
                        playSoundIfAudible()
                    }
                }
                if (position < endPosition) {
                    //Restart
                    position = startPosition
                    scheduleNextCycle()
                }
            }
            // The sway reverses each time the particle has travelled swayRange in particleSpeed
            // steps, and crossPosition moves by horizontalSwaySpeed per update in the current
            // direction.
            if (isHorizontalSway) {
                if (horizontalSway >= swayRange) {
                    horizontalSwayFlip = !horizontalSwayFlip
                    horizontalSway = 0f
                }
                if (horizontalSwayFlip)
                    crossPosition -= horizontalSwaySpeed
                else
                    crossPosition += horizontalSwaySpeed
                horizontalSway += particleSpeed
            }
        } else if (System.currentTimeMillis() - startTime > startDelay) {
            // Starts once more than startDelay milliseconds have passed since scheduleNextCycle.
            started = true
        }
    }

    /**
     * The destination is one frame wide and as tall as the scaled sheet, placed at position and
     * crossPosition; a missing or recycled bitmap is not drawn.
     */
    override fun draw(c: Canvas) {
        paint.alpha = alpha
        dstRect.left = position.toInt()
        dstRect.right = position.toInt() + frameWidth
        dstRect.top = crossPosition.toInt()
        dstRect.bottom = crossPosition.toInt() + (bitmap?.height ?: 0)
        if (bitmap != null && !bitmap!!.isRecycled)
            c.drawBitmap(bitmap!!, srcRect, dstRect, paint)
    }

    companion object {
        /**
         * Plays the particle's sound through its soundPlayer with its file directory, and does
         * nothing when soundPlayer is null.
         */
        @JvmStatic
        fun notifyListener(floatyListenerItem: SpriteParticle) {
            floatyListenerItem.soundPlayer?.playSound(
                floatyListenerItem.soundName,
                0,
                floatyListenerItem.volume,
                true,
                floatyListenerItem.fileDirectory
            )
        }
    }

    /**
     * Plays only when a soundPlayer exists, isAudible() holds, the ringer is in normal mode and
     * soundName is set; any exception while reading the ringer counts as not normal. The sound is
     * posted to the main thread after soundDelay.
     */
    private fun playSoundIfAudible() {
        if (this.soundPlayer != null && isAudible()) {
            val validMode = context?.run {
                try {
                    val audio = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    audio.ringerMode == AudioManager.RINGER_MODE_NORMAL
                } catch (e: Exception) {
                    false
                }
            } ?: false
            if (validMode && !soundName.isNullOrEmpty()) {
                val play = Runnable { notifyListener(this) }
                Handler(Looper.getMainLooper()).postDelayed(play, soundDelay)
            }
        }
    }

    /**
     * Kotlin runs this block after the property initializers declared above it, and it fills the
     * constructor-backed vals.
     */
    init {
        this.moveDirection = direction
        this.sceneWidth = sceneWidth
        this.swayRange = swayRange
        this.horizontalSpread = horizontalSpread

        verticalSpreadFactor = spreadFactor
        this.delay = delay
        this.particleSize = particleSize
        this.repeatDelay = repeatDelay
        this.speedFactor = speedFactor
        this.fileDirectory = fileDirectory
    }
}
