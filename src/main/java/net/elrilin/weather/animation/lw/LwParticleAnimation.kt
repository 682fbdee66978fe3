/*
 * Builds a batch of particles (rain, snow, leaves, bubbles, sprites and others) from asset
 * bitmaps, gives each one a random size and alpha within the configured ranges, and then passes
 * draw, reset and visibility calls on to them. The nested Builder collects the settings,
 * constructs the animation and calls createParticles right away, so a built instance already holds
 * started particles. The init block settles the drawing order before anything else runs, and that
 * order is what type reports. createParticles walks the filename list round-robin, loads and
 * scales a bitmap for each particle, and for bubble animations appends one extra timed particle at
 * the end.
 */
package net.elrilin.weather.animation.lw

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import java.util.Random
import net.elrilin.weather.animation.SoundPlayer
import common.BitmapLoader
import common.BubbleParticle
import common.CircleParticle
import common.FlakeParticle
import common.LeafParticle
import common.Particle
import common.ParticleSource
import common.RainParticle
import common.SnowParticle
import common.SpriteParticle
import common.StarParticle
import common.TimedParticle
import common.UpDownParticle

/**
 * Every constructor value takes part in equals, hashCode and toString. Only order can change after
 * construction, and only in init, so those methods see the resolved order.
 */
class LwParticleAnimation(private val context: Context?,
                          private val viewWidth: Int,
                          private val viewHeight: Int,
                          private val assetsPackageName: String,
                          private val averageParticleSpeed: Int,
                          private val windDirection: Int,
                          private val windSpeed: Int,
                          private val topMarginPercent: Int,
                          private val bottomMarginPercent: Int,
                          private val filenames: Array<String>,
                          private val minAlpha255: Int,
                          private val maxAlpha255: Int,
                          private val minParticleSize: Int,
                          private val maxParticleSize: Int,
                          private val numberOfParticles: Int,
                          private val horizontalSpread: Int,
                          private val verticalSpread: Float,
                          private val animationSpeed: Float,
                          private val particleType: Int,
                          private val startDelayMillis: Long,
                          private val endDelayMillis: Long,
                          private val soundPlayer: SoundPlayer?,
                          private val soundFilename: String?,
                          private val soundVolume0To100: Int,
                          private val soundStartMillis: Long,
                          private val direction: Int,
                          private val upDownMotionYDistance: Int,
                          private val upDownMotionXDistance: Int,
                          private var order: Int) : BaseAnimation(order) {
    // Stays null until createParticles runs. draw and reset skip a null list, but setVisible for
    // type 7 needs it to exist.
    private var particles: ArrayList<Particle>? = null
    // This index is never reset, so a second call to createParticles carries on through the
    // filenames from where the previous call stopped.
    private var filenameIndex = 0
    private val useUpDownMotion = false

    // Created only for particle type 9. The one instance is shared by every sprite particle and is
    // cleared each time the particles are rebuilt.
    private var particleSource: ParticleSource? = null

    // Every setter returns the builder so calls can be chained. Settings that are never set keep
    // the defaults below, and build passes them to the constructor in the same order as its
    // parameter list.
    class Builder(private val context: Context?,
                  private val assetsPackageName: String?,
                  private val viewWidth: Int,
                  private val viewHeight: Int) {
        private var soundFilename: String? = null
        private var soundPlayer: SoundPlayer? = null
        private var soundVolume0To100 = 0
        private var soundStartMillis: Long = 1000
        /**
         * A non-positive order tells init to choose the default for the particle type.
         */
        private var order = -1

        fun setOrder(_order: Int): Builder {
            // Values of zero or less are ignored, so order stays -1 and the default for the type
            // is used.
            if (_order > 0) {
                order = _order
            }
            return this
        }

        /**
         * This is the only motion default that is not zero.
         */
        private var averageParticleSpeed = 5
        private var windDirection = 0
        private var windSpeed = 0
        private var topMarginPercent = 0
        private var bottomMarginPercent = 0
        private var direction = 0
        private var upDownMotionYDistance = 0
        private var upDownMotionXDistance = 0
        private var filenames: Array<String> = arrayOf()
        private var minAlpha255 = 0
        private var maxAlpha255 = 0
        private var minParticleSize = 0
        private var maxParticleSize = 0
        private var numberOfParticles = 0
        private var horizontalSpread = 0
        private var verticalSpread = 0f
        private var animationSpeed = 0f
        private var particleType = 0
        private var startDelayMillis: Long = 0
        private var endDelayMillis: Long = 0

        fun setAverageParticleSpeed(speed: Int): Builder {
            averageParticleSpeed = speed
            return this
        }

        fun setSoundPlayer(_soundPlayer: SoundPlayer?): Builder {
            soundPlayer = _soundPlayer
            return this
        }

        fun setSoundFilename(_soundFilename: String?): Builder {
            soundFilename = _soundFilename
            return this
        }

        fun setSoundVolume0To100(_soundVolume0To100: Int): Builder {
            soundVolume0To100 = _soundVolume0To100
            return this
        }

        fun setSoundStartMillis(_soundStartMillis: Long): Builder {
            soundStartMillis = _soundStartMillis
            return this
        }

        fun setDirection(_direction: Int): Builder {
            direction = _direction
            return this
        }

        fun setUpDownMotionYDistance(value: Int): Builder {
            upDownMotionYDistance = value
            return this
        }

        fun setUpDownMotionXDistance(value: Int): Builder {
            upDownMotionXDistance = value
            return this
        }

        fun setStartDelayMillis(value: Long): Builder {
            startDelayMillis = value
            return this
        }

        fun setEndDelayMillis(value: Long): Builder {
            endDelayMillis = value
            return this
        }

        fun setParticleType(_particleType: Int): Builder {
            particleType = _particleType
            return this
        }

        fun setAnimationSpeed(_animationSpeed: Float): Builder {
            animationSpeed = _animationSpeed
            return this
        }

        fun setVerticalSpread(_verticalSpread: Float): Builder {
            verticalSpread = _verticalSpread
            return this
        }

        fun setHorizontalSpread(value: Int): Builder {
            horizontalSpread = value
            return this
        }

        fun setNumberOfParticles(_numberOfParticles: Int): Builder {
            numberOfParticles = _numberOfParticles
            return this
        }

        fun setMinParticleSize(_minParticleSize: Int): Builder {
            minParticleSize = _minParticleSize
            return this
        }

        fun setMaxParticleSize(_maxParticleSize: Int): Builder {
            maxParticleSize = _maxParticleSize
            return this
        }

        fun setMinAlpha255(_minAlpha255: Int): Builder {
            minAlpha255 = _minAlpha255
            return this
        }

        fun setMaxAlpha255(_maxAlpha255: Int): Builder {
            maxAlpha255 = _maxAlpha255
            return this
        }

        /**
         * The array is copied so trimming doesn't change the caller's array. Characters at or
         * below a space are stripped from both ends, so " rain.png\n" becomes "rain.png".
         */
        fun setFilenames(_filenames: Array<String>): Builder {
            filenames = _filenames.copyOf()
            for (i in filenames.indices) {
                filenames[i] = filenames[i].trim { it <= ' ' }
            }
            return this
        }

        fun setTopMarginPercent(value: Int): Builder {
            topMarginPercent = value
            return this
        }

        fun setBottomMarginPercent(value: Int): Builder {
            bottomMarginPercent = value
            return this
        }

        fun setWindDirection(degrees: Int): Builder {
            // Degrees are reduced to a flag: 90 or -10 give 0, and 180 or 270 give 1.
            windDirection = if (degrees < 180) {
                0
            } else {
                1
            }
            return this
        }

        fun setWindSpeed(speed: Int): Builder {
            windSpeed = speed
            return this
        }

        fun build(): LwParticleAnimation {
            // A null package name becomes an empty string. createParticles runs inside apply, so
            // the returned object already has its particles created and started.
            return LwParticleAnimation(context,
                    viewWidth,
                    viewHeight,
                    assetsPackageName ?: "",
                    averageParticleSpeed,
                    windDirection,
                    windSpeed,
                    topMarginPercent,
                    bottomMarginPercent,
                    filenames,
                    minAlpha255,
                    maxAlpha255,
                    minParticleSize,
                    maxParticleSize,
                    numberOfParticles,
                    horizontalSpread,
                    verticalSpread,
                    animationSpeed,
                    particleType,
                    startDelayMillis,
                    endDelayMillis,
                    soundPlayer,
                    soundFilename,
                    soundVolume0To100,
                    soundStartMillis,
                    direction,
                    upDownMotionYDistance,
                    upDownMotionXDistance,
                    order).apply { createParticles() }
        }
    }

    init {
        // Default drawing order per particle type; unknown types keep the given order
        if (order <= 0) {
            // For example, if setOrder is never called with a positive value, a leaf animation
            // (type 2) gets order 90 and a bubble animation (type 5) gets order 1.
            order = when (particleType) {
                0 -> 60
                1 -> 60
                2 -> 90
                3 -> 60
                4 -> 60
                5 -> 1
                6 -> 5
                7 -> 40
                8 -> 50
                9 -> 60
                else -> order
            }
        }
    }

    // Maps the numeric type to a particle class, and any unknown type falls back to
    // CircleParticle. Type 9 requires a non-null source because of the !! operator, and
    // createParticles makes sure one exists for that type.
    private fun createParticle(particleSource: ParticleSource?, index: Int, particleType: Int): Particle {
        return when (particleType) {
            0 -> RainParticle(context, index, viewWidth, viewHeight, topMarginPercent, bottomMarginPercent)
            1 -> SnowParticle(context, index, viewWidth, viewHeight, topMarginPercent, bottomMarginPercent)
            2 -> LeafParticle(context, index, viewWidth, viewHeight, topMarginPercent, bottomMarginPercent)
            3 -> CircleParticle(context, index, viewWidth, viewHeight, topMarginPercent, bottomMarginPercent)
            4 -> StarParticle(context, index, viewWidth, viewHeight, topMarginPercent, bottomMarginPercent)
            5 -> BubbleParticle(context, index, viewWidth, viewHeight, topMarginPercent, bottomMarginPercent)
            6 -> TimedParticle(context, index, viewWidth, viewHeight, startDelayMillis, endDelayMillis)
            7 -> {
                // The size is picked from [min, max) with Random.nextInt, which throws on a bound
                // of zero or less, so for differing values max must exceed min. For example, min
                // 10 and max 20 give a size from 10 to 19.
                val size = if (minParticleSize == maxParticleSize) {
                    maxParticleSize
                } else {
                    Random().nextInt(maxParticleSize - minParticleSize) + minParticleSize
                }
                UpDownParticle(context, index,
                        viewWidth, viewHeight, topMarginPercent,
                        bottomMarginPercent, direction,
                        upDownMotionYDistance, upDownMotionXDistance,
                        horizontalSpread, verticalSpread, animationSpeed, size,
                        startDelayMillis, endDelayMillis)
            }
            8 -> FlakeParticle(context, index, viewWidth, viewHeight, topMarginPercent, bottomMarginPercent)
            9 -> SpriteParticle(context, particleSource!!, index, viewWidth, viewHeight, topMarginPercent, bottomMarginPercent)
            else -> CircleParticle(context, index, viewWidth, viewHeight, topMarginPercent, bottomMarginPercent)
        }
    }

    // Particles are drawn in list order, so later particles paint over earlier ones, including the
    // extra timed particle that bubbles add last.
    override fun draw(canvas: Canvas) {
        particles?.forEach { it.draw(canvas) }
    }

    override fun setVisible(visible: Boolean) {
        // Only up-down particles (type 7) respond to visibility changes, and the call does nothing
        // for other types.
        if (particleType == 7) {
            for (particle in particles!!) {
                particle.visible = visible
            }
        }
    }

    override fun onResume() {}
    override fun onStop() {}
    // Restarts the particles that already exist without creating new ones or reloading bitmaps.
    override fun reset() {
        particles?.forEach { it.restart() }
    }

    // Can be called again to rebuild the set: the list and the sprite source are cleared and
    // filled again. Whenever numberOfParticles is positive, filenames must not be empty, or
    // indexing it throws.
    fun createParticles() {
        val n = numberOfParticles
        if (particleType == 9) {
            if (particleSource == null) {
                particleSource = ParticleSource()
            }
            particleSource?.clear()
        }
        // The sprite source is wrapped in beginUpdate and endUpdate so all particles of the batch
        // are registered in one update. For other types the source is null and both calls are
        // skipped.
        val source: ParticleSource? = particleSource?.also { it.beginUpdate() }
        if (particles == null) {
            particles = ArrayList()
        } else {
            particles!!.clear()
        }
        for (index in 0 until n) {
            // The loop below strips characters with code 0x20 or lower from both ends, so "  a.png
            // " gives start 2 and end 6, which yields "a.png". A name made only of such characters
            // comes out empty.
            val off = 0
            val len = filenames[filenameIndex].length
            var st = off
            var end = len - 1
            var leadingWhitespaceDone = false
            while (st <= end) {
                // This index shadows the loop counter only inside the while loop. Later uses of
                // index, such as the sound choice and createParticle, refer to the particle
                // counter.
                val index = if (!leadingWhitespaceDone) st else end
                val match = filenames[filenameIndex][index].code <= 0x20
                if (!leadingWhitespaceDone) {
                    if (!match) leadingWhitespaceDone = true else st++
                } else {
                    if (!match) break
                    end--
                }
            }
            val filename = filenames[filenameIndex].subSequence(st, end + 1).toString()
            // Cycles through the names, so with three filenames and five particles the files used
            // are 0, 1, 2, 0, 1.
            filenameIndex++
            if (filenameIndex >= filenames.size) {
                filenameIndex = 0
            }
            var bmpSrc: Bitmap? = BitmapLoader.loadBitmap(context, assetsPackageName, filename)
            val bmpDest: Bitmap?
            val assignSound = index == 0 || Random().nextInt(100) < 30
            // Up-down particles keep the loaded bitmap at its own size, and their size is chosen
            // inside createParticle instead.
            if (particleType == 7) {
                bmpDest = bmpSrc
            } else {
                // If min is at least max, max is used. Otherwise the size is in [min, max). A
                // resulting size of 0 makes the bitmap as wide as the view.
                val size = if (minParticleSize >= maxParticleSize) {
                    maxParticleSize
                } else {
                    Random().nextInt(maxParticleSize - minParticleSize) + minParticleSize
                }
                val sizeDest = if (size == 0) viewWidth else size
                if (particleType == 5) {
                    // Bubbles use a generated circular bitmap instead of the loaded asset
                    val sizeSrcCircular = if (minParticleSize >= maxParticleSize) {
                        maxParticleSize
                    } else {
                        Random().nextInt(maxParticleSize - minParticleSize) * 3 / 4 + minParticleSize
                    }
                    bmpSrc = Bitmap.createBitmap(sizeSrcCircular, sizeSrcCircular, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bmpSrc)
                    val paint = Paint()
                    val rect = Rect(0, 0, sizeSrcCircular, sizeSrcCircular)
                    paint.isAntiAlias = true
                    // Clears the new bitmap to fully transparent and then paints an antialiased
                    // white disk that fills the square.
                    canvas.drawARGB(0, 0, 0, 0)
                    paint.color = Color.WHITE
                    canvas.drawCircle(sizeSrcCircular.toFloat() / 2f, sizeSrcCircular.toFloat() / 2f, sizeSrcCircular.toFloat() / 2f, paint)
                    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                    canvas.drawBitmap(bmpSrc, rect, rect, paint)
                }
                // This replaces any loaded asset for bubbles. For other types the loader must
                // return a bitmap, since !! throws on null.
                val srcWidth = bmpSrc!!.width.toFloat()
                // The width becomes sizeDest and the height keeps the aspect ratio: a 64x128
                // source with sizeDest 32 becomes 32x64. The false flag turns off bilinear
                // filtering.
                bmpDest = Bitmap.createScaledBitmap(bmpSrc, sizeDest, (bmpSrc.height.toFloat() * sizeDest / srcWidth).toInt(), false)
            }
            // Equal bounds give that value exactly. Otherwise alpha is drawn from [min, max), so
            // 100 and 200 give 100 to 199, and max must exceed min or nextInt throws.
            val alpha = if (maxAlpha255 == minAlpha255) {
                maxAlpha255
            } else {
                Random().nextInt(maxAlpha255 - minAlpha255) + minAlpha255
            }

            val particle = createParticle(source, index, particleType)
            bmpDest?.width
            bmpDest?.height
            // The ranges are stored as well as the chosen alpha and size bounds, so the particle
            // keeps the limits it was drawn from.
            particle.alpha = alpha
            particle.minAlpha = minAlpha255
            particle.maxAlpha = maxAlpha255
            particle.minSize = minParticleSize
            particle.maxSize = maxParticleSize
            particle.setSpeed(averageParticleSpeed)
            particle.setWindSpeed(windSpeed)
            particle.setWindDirection(windDirection)
            particle.filename = filename
            particle.setBitmap(bmpDest)
            particle.setSoundPlayer(soundPlayer)
            // Particles that were not picked for sound get an empty filename instead of null.
            particle.setSoundFilename(if (assignSound) soundFilename else "")
            // Converts the 0 to 100 setting to a fraction, so 50 becomes 0.5f.
            particle.setSoundVolume(soundVolume0To100 / 100f)
            particle.setSoundStartMillis(soundStartMillis)
            // Each particle is added and started right away, before the next one is created.
            particles!!.add(particle)
            particle.start()
        }
        source?.endUpdate()

        // Bubble animations get one more particle of type 6 (timed). It has no bitmap and no sound
        // settings, is appended after all bubbles, and is started before being added.
        if (particleType == 5) {
            val particle = createParticle(null, 0, 6)
            // Integer midpoint of the alpha range, so 100 and 201 give 150.
            val alpha = (maxAlpha255 + minAlpha255) / 2
            particle.alpha = alpha
            particle.minAlpha = minAlpha255
            particle.maxAlpha = maxAlpha255
            particle.minSize = minParticleSize
            particle.maxSize = maxParticleSize
            particle.setSpeed(averageParticleSpeed)
            particle.setWindSpeed(windSpeed)
            particle.setWindDirection(windDirection)
            particle.filename = ""
            particle.setBitmap(null)
            particle.start()
            particles?.add(particle)
        }
    }

    override fun toString(): String {
        // Lists the configuration, including the fixed useUpDownMotion flag. The particle list and
        // filename position are left out.
        return "LwParticleAnimation(" +
                "context=$context, " +
                "viewWidth=$viewWidth, " +
                "viewHeight=$viewHeight, " +
                "assetsPackageName=$assetsPackageName, " +
                "averageParticleSpeed=$averageParticleSpeed, " +
                "windDirection=$windDirection, " +
                "windSpeed=$windSpeed, " +
                "topMarginPercent=$topMarginPercent, " +
                "bottomMarginPercent=$bottomMarginPercent, " +
                "filenames=${filenames.contentToString()}, " +
                "minAlpha255=$minAlpha255, " +
                "maxAlpha255=$maxAlpha255, " +
                "minParticleSize=$minParticleSize, " +
                "maxParticleSize=$maxParticleSize, " +
                "numberOfParticles=$numberOfParticles, " +
                "horizontalSpread=$horizontalSpread, " +
                "verticalSpread=$verticalSpread, " +
                "animationSpeed=$animationSpeed, " +
                "particleType=$particleType, " +
                "startDelayMillis=$startDelayMillis, " +
                "endDelayMillis=$endDelayMillis, " +
                "soundPlayer=$soundPlayer, " +
                "soundFilename=$soundFilename, " +
                "soundVolume0To100=$soundVolume0To100, " +
                "soundStartMillis=$soundStartMillis, " +
                "direction=$direction, " +
                "useUpDownMotion=$useUpDownMotion, " +
                "upDownMotionYDistance=$upDownMotionYDistance, " +
                "upDownMotionXDistance=$upDownMotionXDistance, " +
                "order=$order)"
    }

    override fun hashCode(): Int {
        // Combines the same fields that equals compares, each step multiplying by 31. filenames is
        // hashed by content, and order is the value resolved in init.
        var result = context?.hashCode() ?: 0
        result = 31 * result + viewWidth
        result = 31 * result + viewHeight
        result = 31 * result + assetsPackageName.hashCode()
        result = 31 * result + averageParticleSpeed
        result = 31 * result + windDirection
        result = 31 * result + windSpeed
        result = 31 * result + topMarginPercent
        result = 31 * result + bottomMarginPercent
        result = 31 * result + filenames.contentHashCode()
        result = 31 * result + minAlpha255
        result = 31 * result + maxAlpha255
        result = 31 * result + minParticleSize
        result = 31 * result + maxParticleSize
        result = 31 * result + numberOfParticles
        result = 31 * result + horizontalSpread
        result = 31 * result + verticalSpread.hashCode()
        result = 31 * result + animationSpeed.hashCode()
        result = 31 * result + particleType
        result = 31 * result + startDelayMillis.hashCode()
        result = 31 * result + endDelayMillis.hashCode()
        result = 31 * result + (soundPlayer?.hashCode() ?: 0)
        result = 31 * result + (soundFilename?.hashCode() ?: 0)
        result = 31 * result + soundVolume0To100
        result = 31 * result + soundStartMillis.hashCode()
        result = 31 * result + direction
        result = 31 * result + (if (useUpDownMotion) 1 else 0)
        result = 31 * result + upDownMotionYDistance
        result = 31 * result + upDownMotionXDistance
        result = 31 * result + order
        return result
    }

    // Reports the resolved drawing order, so an animation built without a positive order reports
    // its type default, such as 60 for rain.
    override val type: Int
        get() = order

    override fun equals(other: Any?): Boolean {
        // Equality is by configuration only. Particle state, the filename position and the sprite
        // source are not compared.
        if (this === other) return true
        if (other !is LwParticleAnimation) return false

        if (context != other.context) return false
        if (viewWidth != other.viewWidth) return false
        if (viewHeight != other.viewHeight) return false
        if (assetsPackageName != other.assetsPackageName) return false
        if (averageParticleSpeed != other.averageParticleSpeed) return false
        if (windDirection != other.windDirection) return false
        if (windSpeed != other.windSpeed) return false
        if (topMarginPercent != other.topMarginPercent) return false
        if (bottomMarginPercent != other.bottomMarginPercent) return false
        if (filenames != other.filenames) return false
        if (minAlpha255 != other.minAlpha255) return false
        if (maxAlpha255 != other.maxAlpha255) return false
        if (minParticleSize != other.minParticleSize) return false
        if (maxParticleSize != other.maxParticleSize) return false
        if (numberOfParticles != other.numberOfParticles) return false
        if (horizontalSpread != other.horizontalSpread) return false
        // The float settings are compared with compareTo rather than ==.
        if (verticalSpread.compareTo(other.verticalSpread) != 0) return false
        if (animationSpeed.compareTo(other.animationSpeed) != 0) return false
        if (particleType != other.particleType) return false
        if (startDelayMillis != other.startDelayMillis) return false
        if (endDelayMillis != other.endDelayMillis) return false
        if (soundPlayer != other.soundPlayer) return false
        if (soundFilename != other.soundFilename) return false
        if (soundVolume0To100 != other.soundVolume0To100) return false
        if (soundStartMillis != other.soundStartMillis) return false
        if (direction != other.direction) return false
        if (useUpDownMotion != other.useUpDownMotion) return false
        if (upDownMotionYDistance != other.upDownMotionYDistance) return false
        if (upDownMotionXDistance != other.upDownMotionXDistance) return false
        if (order != other.order) return false

        return true
    }
}
