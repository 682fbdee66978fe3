/*
 * Runs a timed particle animation inside a custom View, drawing a list of particles that are built
 * from styled attributes and asset bitmaps. The constructor reads the settings, and
 * startAnimation() together with onSizeChanged() builds the particle list once the view has a
 * non-zero size. start() begins a fixed-rate timer, and onTimerTick() hands update work to a
 * single background executor. onDraw() walks the same list under a lock on it. initParticles()
 * also takes that lock and swaps in a fresh list, so drawing and rebuilding don't interleave on
 * the list being drawn. Setters only change fields that createParticle() reads, so new values show
 * up at the next rebuild.
 */
package net.elrilin.weather.animation.particles

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.View
import net.elrilin.weather.animation.AnimationAssets
import net.elrilin.weather.animation.R
import net.elrilin.weather.animation.rain.snowfall.BitmapUtils
import particle.Particle
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class AnimatedParticlesView : View {

    // Timer period in milliseconds (about 60 frames per second)
    private val frameIntervalMs = 16L
    private val defaultParticleCount = 25
    /**
     * With a single worker thread, queued updates run one at a time in the order they were
     * submitted.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Horizontal start position carried from one createParticle() call to the next, so in wind
     * mode each particle starts one step to the right of the one before.
     */
    private var x: Int = 0
    /**
     * Cleared in onDraw() after a pass over a non-empty list, and while it is set onTimerTick()
     * queues nothing.
     */
    internal var updatePending = false
    private var particlesReady: Boolean = false
    private var running = false
    private var updateRunnable: Runnable? = null

    private var width: Int = 0
    private var height: Int = 0
    private var assetsPackageName: String = ""
    private var assetFilenames: Array<String>? = null

    /**
     * Guarded by synchronized blocks in onDraw() and initParticles(), and replaced as a whole
     * rather than edited in place.
     */
    internal var particles: MutableList<Particle> = mutableListOf()

    /**
     * Particles pick from this array by index modulo its size; it holds only white unless a
     * particleColors resource is given.
     */
    private var particleColors: IntArray = intArrayOf()

    // Particle controls
    internal lateinit var particlesIterator: Iterator<Particle>
    private var particleCount: Int
    internal var particleSpeed: Int
    internal var windDirection: Int = 0
    private var particleMinSize: Int
    private var particleMaxSize: Int
    internal var gravity: Int
    internal var swayAmount: Int
    internal var trailLength: Int
    internal var fallSpeed: Int
    private lateinit var timerTask: TimerTask
    private lateinit var timer: Timer

    private var particleBitmap: Bitmap? = null
    private var maxParticleAge: Int
    private var animationStarted: Boolean = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val attributes = context.obtainStyledAttributes(
            attrs, R.styleable.AnimatedParticlesView, defStyle, 0
        )
        // White is set first so the array already has a value when the attribute names no colour
        // resource.
        particleColors = intArrayOf(Color.WHITE)
        particleCount = attributes.getInt(R.styleable.AnimatedParticlesView_particleCount, defaultParticleCount)
        particleSpeed = attributes.getInt(R.styleable.AnimatedParticlesView_particleSpeed, 50)
        windDirection = attributes.getInt(R.styleable.AnimatedParticlesView_windDirection, 0)
        particleMinSize = attributes.getDimensionPixelSize(R.styleable.AnimatedParticlesView_particleMinSize, 4)
        particleMaxSize = attributes.getDimensionPixelSize(R.styleable.AnimatedParticlesView_particleMaxSize, 24)
        gravity = attributes.getInt(R.styleable.AnimatedParticlesView_gravity, 0)
        swayAmount = attributes.getInt(R.styleable.AnimatedParticlesView_swayAmount, 15)
        trailLength = attributes.getInt(R.styleable.AnimatedParticlesView_trailLength, 20)
        fallSpeed = attributes.getInt(R.styleable.AnimatedParticlesView_fallSpeed, 15)
        // The drawable is turned into a bitmap once, at construction, rather than on each draw.
        particleBitmap = attributes.getDrawable(R.styleable.AnimatedParticlesView_particleImage)?.let { BitmapUtils.fromDrawable(it) }
        maxParticleAge = attributes.getDimensionPixelSize(R.styleable.AnimatedParticlesView_maxParticleAge, Int.MAX_VALUE)

        // A resource id of 0 means the attribute is absent, so the white default is kept.
        val colorsResId = attributes.getResourceId(R.styleable.AnimatedParticlesView_particleColors, 0)
        if (colorsResId != 0) {
            particleColors = context.resources.getIntArray(colorsResId)
        }
        // Recycled only after the last attribute read, since TypedArray must not be used once
        // recycled.
        attributes.recycle()

    }

    /**
     * The running flag makes repeat calls do nothing. A new Timer is made on each start because a
     * cancelled java.util.Timer can't schedule again.
     */
    fun start() {
        if (!running) {
            Log.d("[ani] [view]", "onStart, fps = $frameIntervalMs")
            timer = Timer()
            timerTask = ParticlesTimerTask(this)
            // Schedule at the fixed frame interval
            timer.scheduleAtFixedRate(timerTask, 0, frameIntervalMs)
            running = true
        }
    }

    /**
     * Cancels the task and the timer thread, so a later start() builds fresh ones.
     */
    fun stop() {
        if (running) {
            timerTask.cancel()
            timer.cancel()
            running = false
        }
    }

    /**
     * Like the other setters here, this only stores the value; particles built earlier keep their
     * old settings until initParticles() runs again.
     */
    fun setWindDirection(windDirection: Int) {
        this.windDirection = windDirection
    }

    fun setParticleMinSize(particleMinSize: Int) {
        this.particleMinSize = particleMinSize
    }

    fun setParticleMaxSize(particleMaxSize: Int) {
        this.particleMaxSize = particleMaxSize
    }

    fun setGravity(gravity: Int) {
        this.gravity = gravity
    }

    fun setSwayAmount(swayAmount: Int) {
        this.swayAmount = swayAmount
    }

    fun setTrailLength(trailLength: Int) {
        this.trailLength = trailLength
    }

    fun setFallSpeed(fallSpeed: Int) {
        this.fallSpeed = fallSpeed
    }

    fun setParticleCount(particleCount: Int) {
        this.particleCount = particleCount
    }

    fun setParticleSpeed(particleSpeed: Int) {
        this.particleSpeed = particleSpeed
    }

    fun setAssets(packageName: String, filenames: Array<String>) {
        this.assetsPackageName = packageName
        // The copy means later changes to the caller's array don't change which files
        // pickRandomBitmap() can choose.
        this.assetFilenames = filenames.copyOf()
    }

    /**
     * If the view has no size yet, building is left to onSizeChanged(), which checks
     * animationStarted.
     */
    fun startAnimation() {
        Log.d("[ani] [view]", "start animation")
        animationStarted = true
        if (width > 0 && height > 0) {
            initParticles()
        }
    }

    override fun onSizeChanged(width: Int, height: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(width, height, oldW, oldH)
        this.width = width
        this.height = height
        // The list is rebuilt only when it is missing or empty, so a later resize keeps the
        // particles built for the old width and height.
        if (animationStarted) if (!particlesReady || particles.isEmpty())
            initParticles()
    }

    override fun onDraw(canvas: Canvas) {

        // Nothing to draw before the particles exist or the timer runs
        if (!particlesReady && !running) return

        // Each particle's draw() returns the canvas that the next particle draws on, and the last
        // one is passed to super.onDraw().
        var tmpCanvas = canvas
        synchronized(particles) {
            if (particles.isNotEmpty()) {
                particlesIterator = particles.iterator()
                while (particlesIterator.hasNext()) {
                    tmpCanvas = particlesIterator.next().draw(tmpCanvas)
                }
                updatePending = false
            }
        }
        super.onDraw(tmpCanvas)
    }

    private fun initParticles() {
        Log.d("[ani] [view]","initParticles")
        synchronized(particles) {
            // particleCount is read once, so a setParticleCount() call during the build doesn't
            // change the list size.
            val count = particleCount
            // Each particle gets its own ParticleSource, built with its index and this view. It is
            // created with windDirection as type, trailLength as speed and particleSpeed as age.
            val list = MutableList(count) { iPos ->
                Log.d("[ani] [view]","particles, inside MutableList")
                val source= ParticleSource(iPos, this)
                Log.d("[ani] [view]","particles, inside MutableList, createParticle")
                createParticle(
                    iPos,
                    source,
                    windDirection,
                    trailLength,
                    fallSpeed,
                    gravity,
                    swayAmount,
                    particleSpeed
                )
            }

            particles = list
        }
        // Set only after the new list is in place, so onTimerTick() doesn't queue updates for a
        // half-built list.
        particlesReady = true
    }

    // pos picks the particle colour; x follows the wind or is random
    internal fun createParticle(
        pos: Int, source: ParticleSprite.Listener, type: Int,
        speed: Int, fallSpeed: Int, gravity: Int, sway: Int, age: Int
    ): Particle {
        Log.d("[ani] [view]","createParticle")

        // Percentages of the view height in integer maths. For example, height 2000, speed 20 and
        // fallSpeed 15 give fallStart 400 and fallRange 300.
        val fallStart = (height * speed / 100).toFloat()
        val fallRange = (height * fallSpeed / 100).toFloat()
        val windJump = AnimationAssets.dimenPx(context,context.packageName,"_25sdp")

        // In wind mode, x moves right by windJump and wraps to 0 once it passes the width. For
        // example, with width 1080 and a jump of 30, x 1060 becomes 1090 and then resets to 0.
        // Otherwise x is a random value in [0, width).
        val startX = if (type == ParticleType.windType()) {
            this.x += windJump
            if (this.x > this.width) {
                this.x = 0
            }
            this.x
        } else {
            this.x = (Math.random() * this.width).toInt()
            this.x
        }

        // Continuing the example, the random span is 2000 - 400 - 300 = 1300, so yPos falls in
        // 400..1699.
        val yPos = fallStart.toInt() + (Math.random() * (this.height - fallStart - fallRange)).toInt()
        Log.d("[ani] [view]","create particle, x,y = $startX,$yPos")

        // With no particleColors attribute every particle is white.
        return ParticleFactory.create(
            type,
            speed,
            fallSpeed,
            startX,
            yPos,
            particleColors[pos%particleColors.size],
            particleMinSize,
            particleMaxSize,
            age, gravity, sway,
            this.width, this.height,
            pickRandomBitmap(),
            source
        )
    }

    private fun pickRandomBitmap(): Bitmap? {
        // Math.random() is below 1, so the truncated index stays in 0 until size - 1.
        val filenameIndex = (Math.random() * assetFilenames!!.size).toInt()
        val filename = assetFilenames?.get(filenameIndex)
        Log.d("[ani]", "---> using filename $filename")
        return AnimationAssets.loadBitmap(context, assetsPackageName, filename)
    }

    // Called on every timer tick: queues a particle update unless the last one has not been drawn yet
    internal fun onTimerTick() {
        if (particlesReady && !updatePending) {
            if (updateRunnable == null) {
                // One runnable is created lazily and reused for every later tick.
                updateRunnable = ParticlesUpdateRunnable(this)
            }
            executor.execute(updateRunnable)
        }
    }
}
