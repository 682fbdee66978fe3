/*
 * Animates one bitmap particle that crosses the scene sideways while it spins and slowly rises.
 * setUp scales a copy of baseBitmap and caps size, then sets the spin speed, startX and endX.
 * reset draws a new wait and a new crossPosition. update waits out the delay, then spins the
 * particle, moves position by fallSpeed toward endX and shifts crossPosition upward. When position
 * passes endX, update sends it back to startX. draw paints the rotated bitmap at position and
 * crossPosition.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import java.util.Random
import kotlin.math.sqrt

// spinning particle
internal class SpinningParticle(
    context: Context?,
    index: Int,
    initialX: Int, initialY: Int,
    baseWidth: Int, baseHeight: Int
) : AnimatedElement(context, initialX, initialY, baseWidth, baseHeight) {

    /** The length of the path across the scene: the view width (the second argument is the index). */
    private val sceneLength: Int
        get() = areaWidth

    /**
     * While false, setUp returns before any bitmap or position is set.
     */
    private var enabled = true
    private var currentAlpha = 0f
    private var rotation = Random().nextInt(360).toFloat()
    private var divisor = Random().nextInt(3) + 5
    private var rotationSpeed = 0f
    private var startX = 0f
    private var endX = 0f
    /**
     * Divides size in the speed, spin and drift formulas, so a particle of exactly this size gets
     * the unscaled values.
     */
    private val referenceHeight = 65
    private val speedFactor = 3
    private val baseOffset = 10
    private var fallSpeed = 5
    private var swayFactor = 0.29
    private var swayScale = 0f
    private var swayAmount = 7
    private var delay = 0
    /**
     * Set by reset; update starts moving once delay ms have passed since this time.
     */
    private var startTime: Long = 0

    private var started = false

    private var bitmap: Bitmap? = null

    private val paint = Paint()

    /**
     * The wait is 0–6 whole seconds. Fall speed is 10 + 5·size/65 in integer math, so size 65
     * gives 15 and size 30 gives 12.
     */
    private fun reset() {
        started = false
        val selectedFallType = Random().nextInt(5)
        delay = Random().nextInt(7) * 1000
        // The free band must be at least 2 px, because nextInt rejects a bound of 0.
        val crossPos = startInset + Random().nextInt(
            (sceneSize - startInset - endInset) * 3 / 4
        )
        // The range starts at startInset and covers three quarters of the free band. A band of 400
        // with an inset of 20 gives 20 to 319.
        crossPosition = crossPos.toFloat()
        startTime = System.currentTimeMillis()
        fallSpeed = baseOffset + 5 * size / referenceHeight
    }

    override fun setUp() {
        if (!enabled) return

        // The width is random in [minSize, maxSize) with the aspect ratio kept. When minSize ≥
        // maxSize, it is exactly maxSize.
        if (minSize < maxSize) {
            // For example, minSize 40 and maxSize 60 on a 100×50 base give a width of 40 to 59 and
            // a height half of that.
            val sizeAdjusted = minSize + Random().nextInt(maxSize - minSize)
            bitmap = Bitmap.createScaledBitmap(
                baseBitmap!!,
                sizeAdjusted,
                (baseBitmap!!.height.toFloat() * sizeAdjusted / baseBitmap!!.width.toFloat()).toInt(),
                true
            )
        } else {
            bitmap = Bitmap.createScaledBitmap(
                baseBitmap!!, maxSize,
                (baseBitmap!!.height.toFloat() * maxSize / baseBitmap!!.width.toFloat()).toInt(),
                true
            )
        }

        currentAlpha = alpha.toFloat()
        if (alpha > 0) {
            val fadeStep = endInset / divisor
        }

        // Capping size at 65 limits rotation to 3 degrees and the fall to 15 per update.
        if (this.size > referenceHeight) {
            this.size = referenceHeight
        }
        reset()

        // After the cap this is at most 3 degrees per update; size 39 gives 1.8.
        rotationSpeed = this.size.toFloat() / referenceHeight * speedFactor

        // The start lies outside the scene by up to 7 base-bitmap widths, plus maxSize on the left
        // side.
        if (direction == 1) {
            startX = sceneLength.toFloat()
            // The random part is cut to whole pixels before it is added: 0.5 × 7 × a width of 20
            // adds 70.
            startX += (Random().nextFloat() * swayAmount * baseBitmap!!.width).toInt()

        } else {
            startX = -maxSize.toFloat()
            startX -= (Random().nextFloat() * swayAmount * baseBitmap!!.width).toInt()
        }
        // Ranges from 0.5 to just under 1.5 and scales the upward drift on each update.
        swayScale = Random().nextFloat() + 0.5f
        val offsetX: Int
        // Both branches give sceneLength + |startX|; startX −250 with length 1000 gives a 1250
        // travel.
        val fullDrift: Int = (if (startX < 0) {
            offsetX = sceneLength
            Math.abs(startX.toInt())
        } else {
            offsetX = sceneLength
            Math.abs(startX.toInt())
        })
        // For direction 1 with length 1000 and startX 1070, endOffset is 2070, so endX is -1000.
        val endOffset = offsetX + fullDrift
        if (direction == 0) {
            position = startX
            endX = startX + endOffset
        } else {
            position = startX
            endX = startX - endOffset
        }
        // Keeps the start so update can send position back there on each restart.
        startX = position
    }

    override fun update() {
        if (started) {

            rotation += rotationSpeed
            // Wrapping to 0 discards the fraction past 359.
            if (rotation > 359) {
                rotation = 0f
            }

            if (direction == 0) {
                position += fallSpeed
                if (position > endX) {
                    //Restart
                    position = startX
                    // reset clears started and sets a new startTime, so the particle waits at
                    // startX before crossing again.
                    reset()
                }
            } else {
                position -= fallSpeed
                if (position < endX) {
                    //Restart
                    position = startX
                    reset()
                }
            }
            // The particle drifts up every update, and smaller particles drift faster: size 65
            // with swayScale 1 moves 0.29.
            crossPosition -= (swayFactor * referenceHeight / size * swayScale).toFloat()

        } else if (System.currentTimeMillis() - startTime > delay) {
            // The update that ends the wait only sets started; movement begins on the next update.
            started = true
        }
    }

    override fun draw(c: Canvas) {
        // A negative alpha is clamped to 0.
        if (currentAlpha < 0) {
            currentAlpha = 0f
        }

        paint.alpha = currentAlpha.toInt()

        // bitmap is set only in setUp, so draw must not run before it.
        val bitmapWidth = bitmap!!.width.toDouble()
        val bitmapHeight = bitmap!!.height.toDouble()
        // The diagonal bounds any rotation. Half the difference centres the rotated bitmap: a
        // 30×40 bitmap has a diagonal of 50, giving offsets 10 and 5 before rotation.
        val widthHeight = sqrt(bitmapHeight * bitmapHeight + bitmapWidth * bitmapWidth).toInt()

        val matrix = Matrix()
        matrix.setRotate(rotation, 0f, 0f)

        // A new rotated bitmap is created on every draw.
        val rotated = Bitmap.createBitmap(
            bitmap!!, 0, 0, bitmap!!.width, bitmap!!.height, matrix, true
        )

        // The rotated bitmap grows with the angle but never past the diagonal. So both offsets
        // stay at zero or above, and the centre stays at position plus half the diagonal.
        val angleWidth = (widthHeight - rotated.width) / 2
        val angleHeight = (widthHeight - rotated.height) / 2

        c.drawBitmap(
            rotated,
            position + angleWidth,
            crossPosition + angleHeight,
            paint
        )
    }
}
