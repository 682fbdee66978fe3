/*
 * Adds spinning on top of MovingObject's frame update. update runs the parent update first. Unless
 * the object is resting, it then turns angle by rotationSpeed and counts the degrees turned. The
 * builder collects one object's settings with defaults and passes them to the private constructor,
 * with fixed values for the parent's other parameters. It calls prepare before it returns the
 * object.
 */
package app.core

import android.content.Context

/**
 * An object of a theme that spins (a windmill, a fan, a wheel), built from one row of
 * "ad_<type>_spinning_objects". It behaves like a MovingObject that always turns: rotationSpeed
 * degrees a frame, clockwise or anticlockwise, starting at a random place and angle. With a delay
 * it turns `iterations` full turns, rests `delay` frames, and turns again; without one it keeps
 * turning.
 */
class SpinningObject private constructor(
    context: Context, soundPlayer: BackgroundSoundPlayer?, packageName: String, viewWidth: Int, viewHeight: Int,
    fileName: String, folder: String, startX: Int, speed: Int, loop: Boolean, randomStart: Boolean,
    rotationSpeed: Int, startOffset: Int, delay: Int, widthScale: Int, heightScale: Int, zIndex: Int,
    stationary: Boolean, soundName: String, frameDelay: Int, minAlpha: Int, maxAlpha: Int,
    private val clockwise: Int,
    private val iterations: Int
) : MovingObject(
    context, soundPlayer, packageName, viewWidth, viewHeight, fileName, folder, startX, speed, 0,
    loop, randomStart, rotationSpeed, startOffset, 0, 1, widthScale, heightScale, zIndex,
    stationary, false, soundName, frameDelay, minAlpha, maxAlpha
) {
    /**
     * A value above zero turns on the rest cycle; 0 or less means the object never rests.
     */
    private val restFrames = delay
    /**
     * Counts absolute degrees since the last rest, so it rises in both directions.
     */
    private var turned = 0f
    private var resting = 0

    override fun update() {
        super.update()
        // While resting, the parent update still runs but the angle stays fixed.
        if (resting > 0) {
            resting--
            return
        }
        // Any clockwise value other than 1 turns the other way; rotationSpeed 4 with clockwise 0
        // gives a step of -4.
        val step = if (clockwise == 1) rotationSpeed.toFloat() else -rotationSpeed.toFloat()
        // Kotlin's % keeps the sign of the left operand, so anticlockwise angles stay negative: -2
        // plus a step of -4 gives -6, not 354.
        angle = (angle + step) % 360
        turned += kotlin.math.abs(step)
        // Values of iterations below 1 count as 1. With speed 6, iterations 2 and delay 30, turned
        // reaches 720 after 120 frames, then the object rests 30 frames. Resetting to 0 drops any
        // overshoot: speed 7 reaches 721 and the extra 1 is lost.
        if (restFrames > 0 && turned >= 360f * iterations.coerceAtLeast(1)) {
            turned = 0f
            resting = restFrames
        }
    }

    class SpinningObjectBuilder(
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
        private var loop = false
        private var randomStart = false
        private var rotationSpeed = 0
        private var startOffset = 0
        private var delay = 0
        private var clockwise = 1
        private var widthScale = 1
        private var heightScale = 1
        private var zIndex = -1
        private var stationary = false
        private var primaryName = ""
        private var frameDelay = 4
        private var minAlpha = 0
        private var maxAlpha = 0
        private var iterations = 1

        fun setFileName(fileName: String) { this.fileName = fileName }
        fun setFolder(folder: String) { this.folder = folder }
        fun setStartX(startX: Int) { this.startX = startX }
        fun setSpeed(speed: Int) { this.speed = speed }
        fun setLoop(loop: Boolean) { this.loop = loop }
        /** The object starts at a random place and angle. */
        fun setRandomStart() { this.randomStart = true }
        fun setRotationSpeed(rotationSpeed: Int) { this.rotationSpeed = rotationSpeed }
        fun setStartOffset(startOffset: Int) { this.startOffset = startOffset }
        fun setDelay(delay: Int) { this.delay = delay }
        /** 1 turns clockwise, 0 anticlockwise. */
        fun setClockwise(clockwise: Int) { this.clockwise = clockwise }
        fun setWidthScale(widthScale: Int) { this.widthScale = widthScale }
        fun setHeightScale(heightScale: Int) { this.heightScale = heightScale }
        fun setZIndex(zIndex: Int) { this.zIndex = zIndex }
        fun setStationary() { this.stationary = true }
        fun setPrimaryName(primaryName: String) { this.primaryName = primaryName }
        fun setFrameDelay(frameDelay: Int) { this.frameDelay = frameDelay }
        fun setMinAlpha(minAlpha: Int) { this.minAlpha = minAlpha }
        fun setMaxAlpha(maxAlpha: Int) { this.maxAlpha = maxAlpha }
        fun setIterations(iterations: Int) { this.iterations = iterations }

        /**
         * Arguments are matched by position, so their order must follow the constructor.
         * primaryName becomes soundName, and maxWidth and maxHeight become viewWidth and
         * viewHeight.
         */
        fun build(): SpinningObject = SpinningObject(
            context, soundPlayer, packageName, maxWidth, maxHeight, fileName, folder, startX, speed,
            loop, randomStart, rotationSpeed, startOffset, delay, widthScale, heightScale, zIndex,
            stationary, primaryName, frameDelay, minAlpha, maxAlpha, clockwise, iterations
        ).also { it.prepare() }
    }
}
