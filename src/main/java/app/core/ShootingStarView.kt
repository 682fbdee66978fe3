/*
 * Animates a shooting star that streaks down and to the left across the area, then hides and waits
 * a random delay before launching again. reset picks a new start point, delay, alpha and sizes and
 * rebuilds both paints; update moves the star each frame and makes it visible once the delay has
 * passed; onDraw paints the trail and head only while visible. start must run before update, since
 * reset is what creates the lateinit paints that the visible branch of update reads.
 */
package app.core

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import androidx.core.graphics.ColorUtils
import java.util.Random

class ShootingStarView constructor(context: Context?, index: Int, width: Int, height: Int, private val minDelay: Long, private val delayRange: Long): AnimatedElement(context, width, height, 0, 0) {
    private lateinit var trailPaint: Paint
    private lateinit var meteorPaint: Paint
    private val meteorColor: Int
    private var visible: Boolean = false
    private var nextDelay: Long = 0.toLong()
    private var lastTime: Long = 0.toLong()
    private var trailLength: Int = 0
    private var trailWidth: Int = 0
    private var trailOffset: Float = 0.toFloat()
    private val speed: Int
    private val sizeJitter: Int
    private var running: Boolean = false

    init {
        // Math.random() times 55, truncated, is 0..54, so the alpha is 200..254.
        this.meteorColor = ColorUtils.setAlphaComponent(Color.WHITE, (Math.random() * (255 - 200)).toInt() + 200)
        // Integer division: 100..125 divided by 100 is 1, so speed is 20 per update.
        this.speed = (Random().nextInt(26) + 100) / 100 * 20
        this.sizeJitter = 15
        running = true
    }

    override fun start() {
        if (!running) return
        reset()
    }

    override fun update() {
        if (visible) {
            // Equal steps on both axes give a 45-degree path toward the lower left.
            setPositionX(getPositionX() - speed)
            setPositionY(getPositionY() + speed)

            // Rebuilt every frame because the head moves; it fades from meteorColor at the head to
            // transparent at the trail's far end.
            trailPaint.shader = LinearGradient(getPositionX(), getPositionY(), getPositionX() + trailOffset,
                    getPositionY() - trailOffset, meteorColor, Color.TRANSPARENT,
                    Shader.TileMode.CLAMP)

            // Once the star has left the area on the left, start over after a new delay
            if (getPositionX() < getAreaWidth() * -0.5) {
                visible = false
                reset()
            }
        } else if (System.currentTimeMillis() - lastTime > nextDelay) {
            visible = true
        }
    }

    fun reset() {
        visible = false
        val halfWidth = getAreaWidth() / 2
        // Start x is in the right half, from width/2 up to width.
        setPositionX(Random().nextFloat() * getAreaWidth() / 2 + halfWidth)

        val areaHeight = getAreaHeight()
        // Start y is 5% to 15% of the area height, near the top.
        setPositionY((Random().nextFloat() * 10 + 5) * areaHeight / 100.0f)

        // Delay falls in the range from minDelay up to minDelay plus delayRange.
        nextDelay = if (delayRange == 0L) minDelay else minDelay + (Math.random() * delayRange).toLong()

        lastTime = System.currentTimeMillis()

        // Ranges from base up to 2×base+range−1; base 100, range 50 gives 100..249.
        val alpha = getBaseAlpha() + Random().nextInt(getAlphaRange() + getBaseAlpha())
        trailWidth = (getBaseSize() * 1.7 / 5).toInt()
        // Scale factor from 1.00 to 1.15, so baseSize 50 gives width 17, then 18 at 1.10.
        val pct = (Random().nextInt(sizeJitter + 1) + 100.0f) / 100

        trailWidth = (trailWidth * pct).toInt()
        trailLength = trailWidth * 1 / 2
        // trailLength/4 is integer division; width 18 gives length 9, so the offset falls in
        // 200..202.
        trailOffset = (Math.random() * (trailLength / 4) + 200).toFloat()

        meteorPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        meteorPaint.color = Color.WHITE
        meteorPaint.alpha = alpha

        trailPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        trailPaint.color = Color.WHITE
        trailPaint.strokeWidth = trailWidth.toFloat()
        trailPaint.alpha = alpha
    }

    override fun onDraw(c: Canvas) {
        if (visible) {
            // Trail runs up and to the right of the head, opposite the motion.
            c.drawLine(getPositionX(), getPositionY(), getPositionX() + trailOffset,
                    getPositionY() - trailOffset, trailPaint)
            // Head radius is half the trail width, so it matches the stroke.
            c.drawCircle(getPositionX(), getPositionY(), trailWidth / 2.0f, meteorPaint)
        }
    }
}
