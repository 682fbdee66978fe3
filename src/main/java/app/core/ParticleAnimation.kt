/*
 * Builds and runs a set of animated particles for drawing on a canvas, configured through
 * ParticleAnimationBuilder. The builder collects settings with defaults and passes them to the
 * constructor. The constructor's init picks a drawing order from the particle type when none is
 * given, and build then calls createParticles before returning. createParticles loads one bitmap
 * per particle through PackageResources, cycling through the filenames, sizes it, picks alpha and
 * sound, creates the element chosen by particleType through createParticle, and starts it. draw,
 * setPaused and recycle then walk the particles list built there, while equals, hashCode and
 * toString cover every setting.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import java.util.Arrays
import java.util.Random

class ParticleAnimation(

		// General settings
		private val context: Context?,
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
		private val numMeteorites: Int,
		private val numberOfParticles: Int,
		private val minFadeInOutSpeed: Int,
		private val maxFadeInOutSpeed: Int,
		private val horizontalSpread: Int,
		private val verticalSpread: Float,
		private val animationSpeed: Float,
		private val particleType: Int,
		private val startDelayMillis: Long,
		private val endDelayMillis: Long,

		// Sound settings
		private val soundPlayer: BackgroundSoundPlayer?,
		private val soundFilename: String?,
		private val soundVolume0To100: Int,
		private val soundStartMillis: Long,

		// Sprite particle settings
		private val direction: Int,
		private val upDownMotionYDistance: Int,

		private val upDownMotionXDistance: Int,

		// Special settings
		order: Int,
		private val fileDirectory: String
) : ParticleEffect() {
	/**
	 * Null until createParticles runs; each later call empties and refills the same list instead
	 * of replacing it.
	 */
	private var particles: ArrayList<AnimatedElement>? = null
	/**
	 * Position in filenames for the next particle; it is not reset between createParticles calls,
	 * so the rotation carries on where the last call stopped.
	 */
	private var filenameIndex = 0

	// Only used for sound particles
	private var emitter: MistChain? = null

	// Special settings
	private val useUpDownMotion = false
	/**
	 * Starts as the constructor value and is replaced in init when that value is zero or negative.
	 */
	private var order = order

	/**
	 * The defaults below apply to every setting without a setter call. For example,
	 * minFadeInOutSpeed starts at 99 and soundStartMillis at 1000.
	 */
	class ParticleAnimationBuilder(
			private var context: Context?,
			private var viewWidth: Int,
			private var viewHeight: Int,
			private var assetsPackageName: String?) {
		/**
		 * -1 means unset; setOrder leaves it there for non-positive input, so init chooses the
		 * type default.
		 */
		private var order = -1
		private var averageParticleSpeed = 5
		private var windDirection = 0
		private var windSpeed = 0
		private var topMarginPercent = 0
		private var bottomMarginPercent = 0
		private var direction = 0
		private var upDownMotionYDistance = 0
		private var upDownMotionXDistance = 0
		/**
		 * createParticles indexes this array, so it must hold at least one name whenever
		 * numberOfParticles is above 0.
		 */
		private var filenames: Array<String> = arrayOf()
		/**
		 * With both alpha limits left at 0, every particle gets alpha 0.
		 */
		private var minAlpha255 = 0
		private var maxAlpha255 = 0
		/**
		 * With both size limits left at 0, createParticles scales bitmaps to viewWidth.
		 */
		private var minParticleSize = 0
		private var maxParticleSize = 0
		private var numberOfParticles = 0
		private var horizontalSpread = 0
		private var verticalSpread = 0f
		private var animationSpeed = 0f
		private var particleType = 0
		private var startDelayMillis = 0L
		private var endDelayMillis = 0L
		private var numMeteorites = 1
		private var minFadeInOutSpeed = 99
		private var maxFadeInOutSpeed = 100
		private var soundPlayer: BackgroundSoundPlayer? = null
		private var soundFilename: String? = null
		private var soundVolume0To100 = 0
		private var soundStartMillis = 1000L
		private var fileDirectory = ""

		fun setUpDownMotionYDistance(upDownMotionYDistance: Int) {
			this.upDownMotionYDistance = upDownMotionYDistance
		}

		fun setVerticalSpread(verticalSpread: Float) {
			this.verticalSpread = verticalSpread
		}

		fun setWindDirection(windDirection: Int) {
			// Reduces an angle to a flag: 0 for values below 180 and 1 otherwise, so 90 gives 0
			// and 200 gives 1.
			this.windDirection = if (windDirection < 180) 0 else 1
		}

		fun setWindSpeed(windSpeed: Int) {
			this.windSpeed = windSpeed
		}

		fun build(): ParticleAnimation {
			// A null package name is passed on as an empty string.
			val permissionsPackageName = if (assetsPackageName == null) "" else assetsPackageName!!
			val particleAnimation = ParticleAnimation(context, viewWidth, viewHeight,
					permissionsPackageName, averageParticleSpeed, windDirection,
					windSpeed, topMarginPercent, bottomMarginPercent, filenames, minAlpha255,
					maxAlpha255, minParticleSize, maxParticleSize, numMeteorites,
					numberOfParticles, minFadeInOutSpeed, maxFadeInOutSpeed, horizontalSpread, verticalSpread,
					animationSpeed, particleType, startDelayMillis, endDelayMillis, soundPlayer,
					soundFilename, soundVolume0To100, soundStartMillis, direction, upDownMotionYDistance,
					upDownMotionXDistance, order, fileDirectory)
			// Particles are created and started here, so the returned animation can be drawn at
			// once without a further call.
			particleAnimation.createParticles()
			return particleAnimation
		}

		fun setAnimationSpeed(animationSpeed: Float) {
			this.animationSpeed = animationSpeed
		}

		fun setAverageParticleSpeed(averageParticleSpeed: Int) {
			this.averageParticleSpeed = averageParticleSpeed
		}

		fun setBottomMarginPercent(bottomMarginPercent: Int) {
			this.bottomMarginPercent = bottomMarginPercent
		}

		fun setDirection(direction: Int) {
			this.direction = direction
		}

		fun setFileDirectory(fileDirectory: String) {
			this.fileDirectory = fileDirectory
		}

		fun setFilenames(filenames: Array<String>) {
			// Copies the array first so trimming never writes into the caller's array; trim drops
			// leading and trailing characters up to the space code.
			this.filenames = filenames.copyOf()
			for (i in this.filenames.indices) {
				this.filenames[i] = this.filenames[i].trim { it <= ' ' }
			}
		}

		fun setHorizontalSpread(horizontalSpread: Int) {
			this.horizontalSpread = horizontalSpread
		}

		fun setMaxAlpha255(maxAlpha255: Int) {
			this.maxAlpha255 = maxAlpha255
		}

		fun setMaxFadeInOutSpeed(maxFadeInOutSpeed: Int) {
			this.maxFadeInOutSpeed = maxFadeInOutSpeed
		}

		fun setMaxParticleSize(maxParticleSize: Int) {
			this.maxParticleSize = maxParticleSize
		}

		fun setNumMeteorites(numMeteorites: Int) {
			this.numMeteorites = numMeteorites
		}

		fun setMinAlpha255(minAlpha255: Int) {
			this.minAlpha255 = minAlpha255
		}

		fun setMinFadeInOutSpeed(minFadeInOutSpeed: Int) {
			this.minFadeInOutSpeed = minFadeInOutSpeed
		}

		fun setMinParticleSize(minParticleSize: Int) {
			this.minParticleSize = minParticleSize
		}

		fun setStartDelayMillis(startDelayMillis: Long) {
			this.startDelayMillis = startDelayMillis
		}

		fun setNumberOfParticles(numberOfParticles: Int) {
			this.numberOfParticles = numberOfParticles
		}

		fun setOrder(order: Int) {
			// Zero and negative values are ignored, leaving the previous order in place.
			if (order > 0) {
				this.order = order
			}
		}

		fun setParticleType(particleType: Int) {
			this.particleType = particleType
		}

		fun setSoundFilename(soundFilename: String?) {
			this.soundFilename = soundFilename
		}

		fun setSoundPlayer(soundPlayer: BackgroundSoundPlayer) {
			this.soundPlayer = soundPlayer
		}

		fun setSoundStartMillis(soundStartMillis: Long) {
			this.soundStartMillis = soundStartMillis
		}

		fun setSoundVolume0To100(soundVolume0To100: Int) {
			this.soundVolume0To100 = soundVolume0To100
		}

		fun setEndDelayMillis(endDelayMillis: Long) {
			this.endDelayMillis = endDelayMillis
		}

		fun setTopMarginPercent(topMarginPercent: Int) {
			this.topMarginPercent = topMarginPercent
		}

		fun setUpDownMotionXDistance(upDownMotionXDistance: Int) {
			this.upDownMotionXDistance = upDownMotionXDistance
		}

	}

	init {
		// Fall back to a default drawing order for the particle type
		if (order <= 0) {
			// Types outside 0 to 9 get no default and keep the constructor's order, such as -1
			// from the builder. For example, type 2 built without setOrder ends with order 90.
			when (particleType) {
				0, 1, 3, 4 -> {
					this.order = 60
				}

				2 -> {
					this.order = 90
				}

				5 -> {
					this.order = 1
				}

				6 -> {
					this.order = 5
				}

				7 -> {
					this.order = 40
				}

				8 -> {
					this.order = 50
				}

				9 -> {
					this.order = 60
				}
			}
		}
	}

	/**
	 * Type 9 needs a non-null emitter because of the !! below. Any other unknown type falls back
	 * to RainStreakParticle.
	 */
	private fun createParticle(emitter: MistChain?, particleIndex: Int, particleType: Int): AnimatedElement {
		val particle: AnimatedElement
		// Maps each type number to its element class; only types 5, 6 and 7 receive extra settings
		// from this animation, and type 9 alone receives the emitter.
		particle = when (particleType) {
			0 -> {
				DriftingBitmapSprite(context, particleIndex, viewWidth, viewHeight, topMarginPercent, bottomMarginPercent)
			}

			1 -> {
				SnowflakeParticle(context, particleIndex, viewWidth, viewHeight, topMarginPercent, bottomMarginPercent)
			}

			2 -> {
				GlassDropParticle(context, particleIndex, viewWidth, viewHeight, topMarginPercent, bottomMarginPercent)
			}

			3 -> {
				RainStreakParticle(context, particleIndex, viewWidth, viewHeight, topMarginPercent, bottomMarginPercent)
			}

			4 -> {
				FloatingSprite(context, particleIndex, viewWidth, viewHeight, topMarginPercent, bottomMarginPercent)
			}

			5 -> {
				CircleParticle(context, particleIndex, viewWidth, viewHeight, topMarginPercent, bottomMarginPercent, minFadeInOutSpeed, maxFadeInOutSpeed)
			}

			6 -> {
				ShootingStarView(context, particleIndex, viewWidth, viewHeight, startDelayMillis, endDelayMillis)
			}

			7 -> {
				// The size argument is random from minParticleSize up to maxParticleSize minus 1,
				// or maxParticleSize when both match; maxParticleSize below minParticleSize makes
				// nextInt throw. With 10 and 20 the size lies in 10 to 19.
				SpriteParticle(context, particleIndex, viewWidth, viewHeight, topMarginPercent, bottomMarginPercent, direction, upDownMotionYDistance, upDownMotionXDistance, horizontalSpread, verticalSpread, animationSpeed, if (minParticleSize == maxParticleSize) maxParticleSize else Random().nextInt(maxParticleSize - minParticleSize) + minParticleSize, startDelayMillis, endDelayMillis, fileDirectory)
			}

			8 -> {
				SpinningParticle(context, particleIndex, viewWidth, viewHeight, topMarginPercent, bottomMarginPercent)
			}

			9 -> {
				MistParticle(context, emitter!!, particleIndex, viewWidth, viewHeight, topMarginPercent, bottomMarginPercent)
			}

			else -> {
				RainStreakParticle(context, particleIndex, viewWidth, viewHeight, topMarginPercent, bottomMarginPercent)
			}
		}
		return particle
	}

	override fun draw(canvas: Canvas) {
		// Particles are drawn in list order, so later ones paint over earlier ones and the
		// meteorite added last is drawn on top.
		if (particles != null) {
			for (particle in particles!!) {
				particle.draw(canvas)
			}
		}
	}

	override fun setPaused(paused: Boolean) {
		// Only type 7 forwards the pause state; other types ignore it. The !! relies on
		// createParticles having run, which build does.
		if (particleType == 7) {
			for (particle in particles!!) {
				particle.setPaused(paused)
			}
		}
	}

	override fun getOrder(): Int {
		// Holds either the caller's positive order or the default chosen in init.
		return order
	}

	override fun recycle() {
		for (particle in (if (particles != null) particles else return)!!) {
			particle.update()
		}
	}

	override fun equals(other: Any?): Boolean {
		// Compares every constructor setting and the final order.
		if (this === other) return true
		if (other !is ParticleAnimation) return false
		if (context != other.context) return false
		if (viewWidth != other.viewWidth) return false
		if (viewHeight != other.viewHeight) return false
		if (assetsPackageName != other.assetsPackageName) return false
		if (averageParticleSpeed != other.averageParticleSpeed) return false
		if (windDirection != other.windDirection) return false
		if (windSpeed != other.windSpeed) return false
		if (topMarginPercent != other.topMarginPercent) return false
		if (bottomMarginPercent != other.bottomMarginPercent) return false
		if (filenames !== other.filenames) return false
		if (minAlpha255 != other.minAlpha255) return false
		if (maxAlpha255 != other.maxAlpha255) return false
		if (minParticleSize != other.minParticleSize) return false
		if (maxParticleSize != other.maxParticleSize) return false
		if (numMeteorites != other.numMeteorites) return false
		if (numberOfParticles != other.numberOfParticles) return false
		if (minFadeInOutSpeed != other.minFadeInOutSpeed) return false
		if (maxFadeInOutSpeed != other.maxFadeInOutSpeed) return false
		if (horizontalSpread != other.horizontalSpread) return false
		if (java.lang.Float.compare(verticalSpread, other.verticalSpread) != 0) return false
		if (java.lang.Float.compare(animationSpeed, other.animationSpeed) != 0) return false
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
		if (fileDirectory != other.fileDirectory) return false
		return true
	}

	fun createParticles() {
		val numParticles = numberOfParticles
		val savedParticleType = this.particleType
		// Only sound particles share a MistChain. It is reused across calls and emptied first.
		val emitter =
				if (savedParticleType == 9) {
					if (this.emitter == null) {
						this.emitter = MistChain()
					}
					// The shared emitter is cleared on every call before new particles are
					// attached to it.
					this.emitter!!.clear()
					this.emitter
				} else null
		// The emitter stays enabled only while the loop below creates particles and is disabled
		// right after it.
		emitter?.enable()
		// Clear the existing particles
		if (particles != null) {
			particles!!.clear()
		} else {
			particles = ArrayList()
		}

		// The filenames are used in turn
		for (i in 0 until numParticles) {
			// The constructor stores filenames untrimmed, so names are trimmed again here. With
			// names a, b, c and 5 particles the order is a, b, c, a, b, and the next call starts
			// at c.
			val filename = filenames[filenameIndex].trim { it <= ' ' }
			filenameIndex++
			if (filenameIndex >= filenames.size) {
				filenameIndex = 0
			}
			// The path is fileDirectory followed directly by the name, with no separator added
			// between them.
			var bitmap: Bitmap? = PackageResources.loadBitmapFromPackage(context, assetsPackageName, this.fileDirectory + filename)
			// The first particle always gets the sound; each later one gets it when nextInt(100)
			// falls in 0 to 29, a 30 in 100 chance.
			val playSound = i == 0 || Random().nextInt(100) < 30
			// Type 7 keeps the loaded bitmap at its own size and may keep a null one;
			// SpriteParticle gets its size from createParticle instead.
			if (savedParticleType != 7) {
				// Random from min up to max minus 1, or max when min is not below max. With min 20
				// and max 40 the size is 20 to 39.
				var particleSize = if (minParticleSize < maxParticleSize) Random().nextInt(maxParticleSize - minParticleSize) + minParticleSize else maxParticleSize
				// A size of 0, as with both limits at their default 0, falls back to the full view
				// width.
				if (particleSize == 0) {
					particleSize = viewWidth
				}
				// Type 5 discards the loaded bitmap and draws a white anti-aliased circle instead,
				// which is then scaled like the others below.
				if (savedParticleType == 5) {
					// A random offset below max minus min is cut to three quarters and added to
					// min, never under 1. With min 4 and max 12 the offset is at most 7, giving
					// 7*3/4 = 5 and a largest circle of 9.
					val circleSize = ((if (maxParticleSize > minParticleSize) Random().nextInt(maxParticleSize - minParticleSize) else 0) * 3 / 4 + minParticleSize).coerceAtLeast(1)
					val output = Bitmap.createBitmap(circleSize, circleSize, Bitmap.Config.ARGB_8888)
					val canvas = Canvas(output)
					val paint = Paint()
					val rect = Rect(0, 0, circleSize, circleSize)
					paint.isAntiAlias = true
					canvas.drawARGB(0, 0, 0, 0)
					paint.color = Color.WHITE
					canvas.drawCircle(circleSize / 2.0f, circleSize / 2.0f, circleSize / 2.0f, paint)
					paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
					canvas.drawBitmap(output, rect, rect, paint)
					bitmap = output
				}
				// Width becomes particleSize and height keeps the aspect ratio: a 100 by 50 bitmap
				// at size 40 becomes 40 by 20. A null bitmap makes the !! throw.
				bitmap = Bitmap.createScaledBitmap(bitmap!!, particleSize, (bitmap.height.toFloat() * particleSize / bitmap.width.toFloat()).toInt(), false)
			}
			// Alpha is random from minAlpha255 up to maxAlpha255 minus 1 when the limits differ;
			// with 50 and 200 it lies in 50 to 199, and max below min makes nextInt throw.
			var alpha = maxAlpha255
			if (maxAlpha255 != minAlpha255) {
				alpha = Random().nextInt(maxAlpha255 - minAlpha255) + minAlpha255
			}
			val particle: AnimatedElement = createParticle(emitter, i, savedParticleType)
			val width = bitmap?.width ?: 0
			val height = bitmap?.height ?: 0
			particle.setAlpha255(alpha)
			particle.setMinAlpha255(minAlpha255)
			particle.setMaxAlpha255(maxAlpha255)
			particle.setMinParticleSize(minParticleSize)
			particle.setMaxParticleSize(maxParticleSize)
			particle.setAverageParticleSpeed(averageParticleSpeed)
			particle.setWindSpeed(windSpeed)
			particle.setWindDirection(windDirection)
			particle.filename = filename
			particle.setBitmap(bitmap)
			particle.soundPlayer = soundPlayer
			// Particles not chosen above get an empty sound filename instead of soundFilename.
			particle.soundFilename = if (playSound) soundFilename else ""
			// Scales 0 to 100 into 0.0 to 1.0, so 75 becomes 0.75.
			particle.soundVolume = soundVolume0To100 / 100.0f
			particle.soundStartMillis = soundStartMillis
			// Each particle is added to the list before start is called on it.
			particles!!.add(particle)
			particle.start()
		}
		emitter?.disable()

		// Add a meteorite particle
		if (savedParticleType == 5 && numMeteorites > 0) {
			// Adds exactly one type 6 element however large numMeteorites is, without the emitter,
			// at index 0.
			val particle = createParticle(null, 0, 6)
			// Uses the midpoint of the alpha range with integer division: 50 and 201 give 125.
			particle.setAlpha255((maxAlpha255 + minAlpha255) / 2)
			particle.setMinAlpha255(minAlpha255)
			particle.setMaxAlpha255(maxAlpha255)
			particle.setMinParticleSize(minParticleSize)
			particle.setMaxParticleSize(maxParticleSize)
			particle.setAverageParticleSpeed(averageParticleSpeed)
			particle.setWindSpeed(windSpeed)
			particle.setWindDirection(windDirection)
			particle.filename = ""
			// No bitmap is loaded for it, and unlike the loop it is started before being added to
			// the list.
			particle.setBitmap(null)
			particle.start()
			particles?.add(particle)
		}
	}

	override fun hashCode(): Int {
		// Combines the settings compared in equals, multiplying by 31 before each field; nullable
		// fields add 0 when null and filenames are hashed by content.
		var result = context?.hashCode() ?: 0
		result = result*31 + viewWidth
		result = result*31 + viewHeight
		result = result*31 + assetsPackageName.hashCode()
		result = result*31 + averageParticleSpeed
		result = result*31 + windDirection
		result = result*31 + windSpeed
		result = result*31 + topMarginPercent
		result = result*31 + bottomMarginPercent
		result = result*31 + Arrays.hashCode(filenames)
		result = result*31 + minAlpha255
		result = result*31 + maxAlpha255
		result = result*31 + minParticleSize
		result = result*31 + maxParticleSize
		result = result*31 + numMeteorites
		result = result*31 + numberOfParticles
		result = result*31 + minFadeInOutSpeed
		result = result*31 + maxFadeInOutSpeed
		result = result*31 + horizontalSpread
		result = result*31 + verticalSpread.hashCode()
		result = result*31 + animationSpeed.hashCode()
		result = result*31 + particleType
		result = result*31 + startDelayMillis.hashCode()
		result = result*31 + endDelayMillis.hashCode()
		result = result*31 + (soundPlayer?.hashCode() ?: 0)
		result = result*31 + (soundFilename?.hashCode() ?: 0)
		result = result*31 + soundVolume0To100
		result = result*31 + soundStartMillis.hashCode()
		result = result*31 + direction
		result = result*31 + (if (useUpDownMotion) 1 else 0)
		result = result*31 + upDownMotionYDistance
		result = result*31 + upDownMotionXDistance
		result = result*31 + order
		result = result*31 + fileDirectory.hashCode()
		return result
	}

	override fun toString(): String {
		// Lists every setting, with filenames written out by content rather than as an array
		// reference.
		return "LwParticleAnimation(context=$context, viewWidth=$viewWidth, viewHeight=$viewHeight, assetsPackageName=$assetsPackageName, averageParticleSpeed=$averageParticleSpeed, windDirection=$windDirection, windSpeed=$windSpeed, topMarginPercent=$topMarginPercent, bottomMarginPercent=$bottomMarginPercent, filenames=${filenames.contentToString()}, minAlpha255=$minAlpha255, maxAlpha255=$maxAlpha255, minParticleSize=$minParticleSize, maxParticleSize=$maxParticleSize, numMeteorites=$numMeteorites, numberOfParticles=$numberOfParticles, minFadeInOutSpeed=$minFadeInOutSpeed, maxFadeInOutSpeed=$maxFadeInOutSpeed, horizontalSpread=$horizontalSpread, verticalSpread=$verticalSpread, animationSpeed=$animationSpeed, particleType=$particleType, startDelayMillis=$startDelayMillis, endDelayMillis=$endDelayMillis, soundPlayer=${soundPlayer}, soundFilename=$soundFilename, soundVolume0To100=$soundVolume0To100, soundStartMillis=$soundStartMillis, direction=$direction, useUpDownMotion=$useUpDownMotion, upDownMotionYDistance=$upDownMotionYDistance, upDownMotionXDistance=$upDownMotionXDistance, order=$order, fileDirectory=$fileDirectory)"
	}

}
