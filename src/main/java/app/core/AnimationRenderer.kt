/*
 * Keeps the current animation, its layers, the background bitmap and the sound player behind one
 * lock, so the frame thread's update and the UI thread's draw never see a half-swapped scene.
 * setAnimation replaces them together, and both it and setSize end in fitBackground. playSounds
 * remembers the last on or off choice, so a newly set animation starts with it.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect

/**
 * Draws a BackgroundData on a canvas for AnimatedWeatherView: the background image, scaled to
 * cover the view, then every layer in drawing order. update() advances all layers by one frame;
 * AnimatedWeatherView calls it on its frame thread and draw() on the UI thread, so both hold
 * the same lock. The background's ambient sounds play while updateSounds(true) is in force.
 */
class AnimationRenderer(
    private val context: Context,
    private val activity: Activity?,
    private val packageName: String
) {
    private val lock = Any()
    private var width = 0
    private var height = 0
    private var animation: BackgroundData? = null
    private var layers: List<ParticleEffect> = emptyList()
    private var background: Bitmap? = null
    /**
     * The source rectangle within the bitmap, chosen by fitBackground; backgroundDest always
     * covers the whole view.
     */
    private val backgroundSource = Rect()
    private val backgroundDest = Rect()
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private var soundPlayer: BackgroundSoundPlayer? = null
    private var playSounds = false

    fun setSize(width: Int, height: Int) {
        synchronized(lock) {
            this.width = width
            this.height = height
            backgroundDest.set(0, 0, width, height)
            fitBackground()
        }
    }

    fun setAnimation(animation: BackgroundData) {
        synchronized(lock) {
            this.animation = animation
            layers = animation.layers()
            background = if (animation.backgroundName.isNotEmpty()) {
                // An empty resourcePackage means the app's own package.
                PackageResources.loadBitmapFromPackage(
                    context,
                    animation.resourcePackage.ifEmpty { packageName },
                    animation.localFilePath + animation.backgroundName
                )
            } else null
            fitBackground()
            // The old player is stopped before being replaced, so its sounds do not outlive the
            // scene.
            soundPlayer?.stopAll(null)
            soundPlayer = BackgroundSoundPlayer(context, animation.resourcePackage.ifEmpty { packageName }).apply {
                setSounds(animation.sounds)
            }
        }
        // Called outside the lock, which updateSounds takes itself, to reapply the remembered on
        // or off state to the new layers and player.
        updateSounds(playSounds)
    }

    /**
     * Switches the sounds on (true) or off (false): the ambient sounds, and the sounds of the
     * layers (flying particles, moving objects, thunder), which setPaused silences. Sounds only
     * play while the activity is showing.
     */
    fun updateSounds(play: Boolean) {
        val layers: List<ParticleEffect>
        val player: BackgroundSoundPlayer?
        synchronized(lock) {
            playSounds = play
            layers = this.layers
            player = soundPlayer
        }
        // A finishing activity forces silence even when play is true.
        val audible = play && (activity == null || !activity.isFinishing)
        layers.forEach { it.setPaused(!audible) }
        if (player == null) return
        if (audible && !animation?.sounds.isNullOrEmpty()) {
            player.playAll()
        } else {
            player.stopAll(null)
        }
    }

    /** Advances every layer by one frame. */
    fun update() {
        synchronized(lock) {
            for (layer in layers) {
                layer.update()
            }
        }
    }

    fun draw(canvas: Canvas) {
        synchronized(lock) {
            // Background first, then the layers in list order, so later layers are painted over
            // earlier ones.
            background?.let { canvas.drawBitmap(it, backgroundSource, backgroundDest, paint) }
            for (layer in layers) {
                layer.draw(canvas)
            }
        }
    }


    /** Crops the background image to the view's aspect ratio around its centre. */
    private fun fitBackground() {
        val bmp = background ?: return
        // Before the size is known, the whole bitmap is used.
        if (width <= 0 || height <= 0) {
            backgroundSource.set(0, 0, bmp.width, bmp.height)
            return
        }
        val viewRatio = width.toFloat() / height
        val bmpRatio = bmp.width.toFloat() / bmp.height
        if (bmpRatio > viewRatio) {
            // A wider image has its sides cropped. Example: a 1080 x 1920 view (ratio 0.5625) and
            // a 2000 x 2000 bitmap give a width of 1125, from x 437 to 1562.
            val w = (bmp.height * viewRatio).toInt()
            val left = (bmp.width - w) / 2
            backgroundSource.set(left, 0, left + w, bmp.height)
        } else {
            // A taller or equal image has its top and bottom cropped. Example: a 1920 x 1080 view
            // and a 1000 x 1000 bitmap give a height of 562, from y 219 to 781.
            val h = (bmp.width / viewRatio).toInt()
            val top = (bmp.height - h) / 2
            backgroundSource.set(0, top, bmp.width, top + h)
        }
    }
}
