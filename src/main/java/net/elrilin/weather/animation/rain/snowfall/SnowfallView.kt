/*
 * Runs a snowfall animation in a custom View, with the frame loop driven by drawing.
 * onSizeChanged() builds an array of Snowflake objects from one shared Config that holds the view
 * size and the styled attributes. Each onDraw() draws the flakes that are still alive and posts a
 * SnowflakesRunnable to a HandlerThread for background work. The thread is made in
 * onAttachedToWindow() and quit in onDetachedFromWindow(), so a handler exists while the view is
 * attached. Once no flake is alive, the view hides itself. Setters only change fields, so they
 * take effect when the flakes are next built by a size change or reset().
 */
package net.elrilin.weather.animation.rain.snowfall

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.HandlerThread
import android.util.AttributeSet
import android.view.View
import net.elrilin.weather.animation.R

class SnowfallView : View {

    // Constants
    private val defaultMinSpeed = 150
    private val defaultMaxSpeed = 250
    private val defaultMaxSize = 8
    private val defaultSwayAmount = 8
    private val defaultBigFlakeScale = 2

    // Default values
    private var defaultSnowflakeCount = 200
    /**
     * Default for snowSpeed when the attribute is absent.
     */
    private var defaultSnowSpeed = 30

    /**
     * Used as the driftRate default, 10.
     */
    private val particleCountDefault = 10
    /**
     * Used as the snowMinSize default of 2 dp after dpToPx().
     */
    private val speedDefault = 2
    /**
     * Used as the swayStrength default, 2.
     */
    private val maxSpeedDefault = 2
    private val defaultBigFlakeChance = 30

    private var defaultSwayPeriod = 0
    private var defaultSwayRange = 0
    private var defaultFadeEnabled = false
    private var defaultRotationEnabled = false
    private var defaultAlreadyFalling = false
    private var defaultBigFlakesEnabled = false

    /**
     * Number of snowflakes created
     */
    private var snowflakeCount = 0

    /**
     * Speed passed to each snowflake
     */
    private var snowSpeed = 0

    /**
     * Custom flake image
     */
    private var snowImage: Bitmap? = null

    /**
     * Minimum speed for snowflakes
     */
    private var minSpeed = 0

    /**
     * Maximum speed for snowflakes
     */
    private var maxSpeed = 0

    /**
     * Drift rate passed to each snowflake
     */
    private var driftRate = 0

    /**
     * Define the minimum snowflake size
     */
    private var snowMinSize = 0

    /**
     * Define the maximum snowflake size
     */
    private var snowMaxSize = 0

    /**
     * Both this and swayStrength are passed to Config, and setSwayAmount() writes the same value
     * into both.
     */
    private var swayAmount = 0
    private var swayStrength = 0
    private var swayPeriod = 0
    private var swayRange = 0
    /**
     * These vals are set only in the constructor from attributes, and no setter changes them.
     */
    private val fadeEnabled: Boolean
    private val rotationEnabled: Boolean
    private val alreadyFalling: Boolean

    private val bigFlakeChance: Int

    private val bigFlakeScale: Int
    private val bigFlakesEnabled: Boolean

    private var snowflakes: Array<Snowflake>? = null
    private lateinit var updateThread: SnowflakesThread


    /**
     * The values are read inside try so that finally recycles the TypedArray even if a read
     * throws.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val ta = context.obtainStyledAttributes(
            attrs, R.styleable.SnowfallView
        )
        try {
            snowflakeCount = ta.getInt(R.styleable.SnowfallView_snowflakeCount, defaultSnowflakeCount)
            snowSpeed = ta.getInt(R.styleable.SnowfallView_snowSpeed, defaultSnowSpeed)

            this.snowImage = ta.getDrawable(R.styleable.SnowfallView_snowImage)?.let { BitmapUtils.fromDrawable(it) }

            this.minSpeed = ta.getInt(R.styleable.SnowfallView_minSpeed, defaultMinSpeed)
            this.maxSpeed = ta.getInt(R.styleable.SnowfallView_maxSpeed, defaultMaxSpeed)
            this.driftRate = ta.getInt(R.styleable.SnowfallView_driftRate, particleCountDefault)
            // Dimension attributes come back in pixels, so the dp defaults are converted through
            // dpToPx() to match.
            this.snowMinSize =
                ta.getDimensionPixelSize(R.styleable.SnowfallView_snowMinSize, dpToPx(speedDefault))
            this.snowMaxSize = ta.getDimensionPixelSize(R.styleable.SnowfallView_snowMaxSize, dpToPx(defaultMaxSize))
            this.swayStrength = ta.getInt(R.styleable.SnowfallView_swayStrength, maxSpeedDefault)
            this.swayAmount = ta.getInt(R.styleable.SnowfallView_swayAmount, defaultSwayAmount)
            this.swayPeriod = ta.getInt(R.styleable.SnowfallView_swayPeriod, defaultSwayPeriod)
            this.swayRange = ta.getInt(R.styleable.SnowfallView_swayRange, defaultSwayRange)

            this.fadeEnabled = ta.getBoolean(R.styleable.SnowfallView_fadeEnabled, defaultFadeEnabled)
            this.rotationEnabled = ta.getBoolean(R.styleable.SnowfallView_rotationEnabled, this.defaultRotationEnabled)
            this.alreadyFalling = ta.getBoolean(R.styleable.SnowfallView_alreadyFalling, this.defaultAlreadyFalling)

            this.bigFlakeChance = ta.getInt(R.styleable.SnowfallView_bigFlakeChance, defaultBigFlakeChance)
            this.bigFlakeScale = ta.getInt(R.styleable.SnowfallView_bigFlakeScale, defaultBigFlakeScale)
            this.bigFlakesEnabled = ta.getBoolean(R.styleable.SnowfallView_bigFlakesEnabled, this.defaultBigFlakesEnabled)
        } finally {
            ta.recycle()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A new thread is made on each attach because onDetachedFromWindow() quits the old one,
        // and a quit HandlerThread can't be restarted.
        updateThread = SnowflakesThread()
    }

    override fun onDetachedFromWindow() {
        updateThread.quit()
        super.onDetachedFromWindow()
    }

    private fun dpToPx(dp: Int): Int {
        // The result is truncated, not rounded. At density 2.75, 8 dp gives 22 px, and 2 dp gives
        // 5.5, truncated to 5.
        return (dp * resources.displayMetrics.density).toInt()
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Flakes are rebuilt on every size change because Config captures width and height when it
        // is created.
        snowflakes = createSnowflakes()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Only the view's own change to GONE counts, not visibility changes passed down from
        // parents, and it resets every flake.
        if (changedView === this && visibility == GONE) {
            snowflakes?.forEach { it.reset() }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // In the layout editor nothing is drawn and no work is posted to the thread.
        if (isInEditMode) return

        val liveSnowflakes: List<Snowflake> = snowflakes?.filter { it.isAlive() } ?: emptyList()
        if (liveSnowflakes.isNullOrEmpty()) {
            // Hiding the view stops further onDraw() calls, which ends the frame loop driven by
            // drawing.
            visibility = GONE
            return
        }

        liveSnowflakes.forEach { it.draw(canvas) }
        // The next round of work is posted after each draw, so work requests come at the rate of
        // onDraw() calls.
        dispatchFrame()
    }

    /**
     * Updates every flake, alive or not, in the array that exists at the time of the call.
     */
    fun advanceSnowflakes() {
        snowflakes?.forEach { it.update() }
    }

    private fun createSnowflakes(): Array<Snowflake> {
        val config = Snowflake.Config(
            width,
            height,
            snowSpeed,
            snowImage,
            minSpeed,
            maxSpeed,
            driftRate,
            snowMinSize,
            snowMaxSize,
            swayStrength,
            swayAmount,
            swayPeriod,
            swayRange,
            fadeEnabled,
            rotationEnabled,
            alreadyFalling,
            bigFlakeChance,
            bigFlakeScale,
            bigFlakesEnabled,
            resources.getDimension(R.dimen.snowflake_dimension)
        )

        // Every flake shares the same Config instance.
        return Array(snowflakeCount) { Snowflake(config) }
    }

    private fun dispatchFrame() {

        // The live list is filtered again here, so dispatchFrame() can be called on its own
        // without posting work when no flake is alive.
        val liveSnowflakes: List<Snowflake> = snowflakes?.filter { it.isAlive() } ?: emptyList()

        if (liveSnowflakes.isNullOrEmpty()) return

        updateThread.handler.post(SnowflakesRunnable(this,liveSnowflakes))

    }

    /**
     * Background thread that runs snowflake update requests
     */
    private class SnowflakesThread : HandlerThread("SnowflakesComputations") {
        /**
         * Lazy, so the Handler is built on first use, after start() in init has run and the
         * thread's looper exists.
         */
        val handler: Handler by lazy { Handler(looper) }

        init {
            start() // Start the thread
        }
    }

    fun setSnowflakeCount(value: Int) {
        snowflakeCount = value
    }

    fun setSnowSpeed(value: Int) {
        snowSpeed = value
    }

    fun setSnowImage(snowimage: Drawable) {
        // Unlike the attribute path, this has no null case because the parameter is non-null.
        snowImage = snowimage.let { BitmapUtils.fromDrawable(it) }
    }

    fun setSnowMinSize(value: Int) {
        snowMinSize = value
    }

    fun setSnowMaxSize(value: Int) {
        snowMaxSize = value
    }

    fun setMaxSpeed(value: Int) {
        maxSpeed = value
    }

    fun setMinSpeed(value: Int) {
        minSpeed = value
    }

    fun setSwayAmount(value: Int) {
        swayStrength = value
        // After this call, swayStrength and swayAmount hold the same value.
        swayAmount = swayStrength
    }

    fun setSwayStrength(value: Int) {
        swayStrength = value
    }

    fun setSwayPeriod(value: Int) {
        swayPeriod = value
    }

    fun setDriftRate(value: Int) {
        driftRate = value
    }

    fun reset() {
        // Rebuilds the flakes with the current fields, so values changed through the setters take
        // effect here.
        snowflakes = createSnowflakes()
    }

}
