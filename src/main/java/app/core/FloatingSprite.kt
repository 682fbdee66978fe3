/*
 * Animates a sprite that falls through its area while swaying sideways: resetPosition draws a
 * random start, speed and sway distance, advance moves it one step and restarts it below the
 * bottom bound, and drawFrame paints it, lowering the alpha on each draw once advance has set the
 * fade flag.
 */
package app.core

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import java.util.Random

class FloatingSprite(
    context: Context?, index: Int, x: Int,
    y: Int, width: Int, height: Int
) : AnimatedElement(context, x, y, width, height) {

    private var speed = 0f
    private var fadeStep = 0f
    private var distanceSinceChange = 0f
    private var direction = 0f
    private var changeDirTime = 0f
    private var currentAlpha = 0f
    private var movingRight = false
    private var imageCycleCount = 0
    private var fade = false
    private val paint = Paint()
    private val speedFactor = 5.0f
    private val changeDirChance = 30
    private val speedVariation = 30
    private val accelerationSteps = 30

    private fun generateChangeDirTimeFactor() {
        val range = 100
        // With direction 1.45 this is 72.5 plus nextInt(145), so a flip is considered after about
        // 72 to 217 units of fall.
        changeDirTime = direction * 50 + (Random().nextInt((direction * range).toInt()).toFloat())
    }

    override fun resetPosition() {
        val d = 1.45f

        this.movingRight = Random().nextBoolean()
        this.direction = d
        // random percentage between 100 - speedVariation and 100 + speedVariation
        val variation = AnimatedElement.randomInt(speedVariation * 2) + (100 - speedVariation)
        // Example: base speed 100 and variation 100 give 100*100/100*5/100+1 = 6 per advance.
        this.speed = getBaseSpeed() * variation / 100 * speedFactor / 100 + 1
        this.currentAlpha = getMaxAlpha().toFloat()
        this.generateChangeDirTimeFactor()
        this.distanceSinceChange = 0f
        this.fade = false
        setPosX(Random().nextInt(getAreaWidth()).toFloat())
        if (getOrientation() == 0)
            setPosX(getPosX() - getAreaWidth() / 20)
        else
            setPosX(getPosX() + getAreaWidth() / 20)
        // nextInt needs a positive bound, so the room below the top bound must exceed the sprite
        // height by at least about 1.43 pixels.
        setPosY(getTopBound() + Random().nextInt((0.7f * (getBottomBound() - getTopBound() - getSpriteHeight())).toInt()).toFloat())
        // Spreads the fade over the advances that the last sprite height takes, 10% faster: alpha
        // 255, height 60 and speed 6 give a step of 28.05, reaching 0 on the tenth draw.
        this.fadeStep = ((if (getMaxAlpha() > 0) getMaxAlpha() / (getSpriteHeight() / speed) else 1.0f) * 1.1f).toFloat()
    }

    override fun advance() {
        imageCycleCount++
        if (distanceSinceChange > this.changeDirTime) {
            // Once past the sway distance, each advance has a 30% chance to flip; a miss retries
            // on the next call.
            if (Random().nextInt(100) < this.changeDirChance) {
                this.movingRight = !this.movingRight
                this.generateChangeDirTimeFactor()
                // Restarts the sideways ramp: the step is 0 now, 0.725 at count 15, and 1.45 from
                // count 30 on.
                this.imageCycleCount = 0
                this.distanceSinceChange = 0f
            }
        }

        // accelerate gradually after a change of direction
        val step = if (this.imageCycleCount < this.accelerationSteps) {
            (this.imageCycleCount * this.direction / this.accelerationSteps)
        } else {
            this.direction
        }
        if (this.movingRight) {
            setPosX(getPosX() + step)
        } else {
            setPosX(getPosX() - step)
        }

        distanceSinceChange += speed

        // The edges reverse the direction but do not clamp the position.
        if (getPosX() > getAreaWidth()) {
            movingRight = false
        } else if (getPosX() < 0) {
            movingRight = true
        }

        val y = this.getPosY() + speed
        if (y > getBottomBound()) {
            resetPosition()
            fade = false
        } else {
            setPosY(y)
            if (y > getBottomBound() - getSpriteHeight()) {
                fade = true
            }
        }
    }

    override fun drawFrame(c: Canvas) {
        if (fade) currentAlpha -= fadeStep
        if (currentAlpha < 0) currentAlpha = 0f
        paint.alpha = currentAlpha.toInt()
        c.drawBitmap(
            getBitmap()!!,
            getPosX(),
            getPosY(),
            paint
        )
    }
}
