/*
 * Plays a scene's ambient sounds. setSounds stores the array; playAll tears down and restarts both
 * shared sound engines, then starts one player per sound; stopAll pauses the engines. The stopped
 * flag links the two: stopAll raises it, playAll lowers it, and playSound starts nothing while it
 * is up. Streamed sounds go to a LoopingSoundPlayer and the rest to a OneShotSoundPlayer, each
 * reading from the given folder and the asset package fixed at construction.
 */
package app.core

import android.content.Context
import kotlin.math.ln

public class BackgroundSoundPlayer(
    private val context: Context,
    private val assetsPackageName: String
) {
    private var stopped = false

    /**
     * Null until setSounds is called; with null or an empty array, playAll starts nothing.
     */
    private var fcSounds: Array<SceneSound?>? = null
    fun setSounds(aSounds: Array<SceneSound?>?) {
        this.fcSounds = aSounds
    }

    /**
     * Releases and restarts the sound engines, then plays every sound.
     */
    fun playAll() {
        stopped = false

        // Engines are released and then resumed, so every playAll starts from fresh engine state.
        SoundEngine.releaseAll()
        SoundPlayerPool.releaseAll()

        SoundEngine.resumeAll(context)

        SoundPlayerPool.resumeAll()
        // Cleared again after restarting the engines, so the playSound calls below are not
        // skipped.
        stopped = false

        if (fcSounds != null && fcSounds!!.isNotEmpty()) {
            for (item in fcSounds!!) {
                // Null entries throw here, so the array must not contain nulls.
                val sound = item!!

                // A streamed sound uses the looping engine, any other the one-shot engine.
                if (sound.isStreamed) {
                    playSound(
                        sound.randomFileName(),
                        sound.repeatFlag, sound.volume,
                        true, sound.fileDirectory
                    )
                } else {
                    playSound(
                        sound.randomFileName(),
                        sound.repeatFlag, sound.volume,
                        false, sound.fileDirectory
                    )
                }
            }
        }
    }

    /**
     * Plays a sound; volume levels above 1 are mapped logarithmically into 0..1.
     */
    fun playSound(
        audioFilePath: String?, repeat: Int,
        volume: Float, streamed: Boolean,
        fileDirectory: String
    ) {
        // Levels of 1 and below pass through unchanged; only larger ones are remapped below.
        var volume = volume
        // Values above 1 are read on a 1..99 scale. 50 gives 1 - ln(50)/ln(100) ≈ 0.15, and 99
        // gives 1.0. At 100 and above the result is not within 0..1.
        if (volume > 1) {
            volume = ((1 - ln(100.0 - volume) / ln(100.0)).toFloat())
        }

        // After stopAll, no new sound starts until playAll clears the flag.
        if (stopped) {
            return
        }

        if (streamed) {
            SoundEngine.getInstance()
            // The player is a local, so this class keeps no handle to it after play.
            val music = LoopingSoundPlayer()
            music.setFileDirectory(fileDirectory)
            music.setSource(
                audioFilePath,
                assetsPackageName
            )
            // Any nonzero repeat turns on both looping and repeating.
            music.setLooping(repeat != 0)
            music.setRepeating(repeat != 0)
            music.setVolume(volume)
            music.play(context)
        } else {
            SoundPlayerPool.getInstance()
            val music = OneShotSoundPlayer()
            music.setFileDirectory(fileDirectory)
            music.setSource(
                audioFilePath,
                assetsPackageName
            )
            // The one-shot player gets only the looping flag; repeating is set on the streamed
            // player alone.
            music.setLooping(repeat != 0)
            music.setVolume(volume)
            music.play(context)
        }
    }

    /**
     * Stops all components.
     */
    fun stopAll(errorMessage: String?) {
        // Set before pausing, so playSound calls that arrive meanwhile return at once.
        stopped = true
        // Pauses rather than releases; the releaseAll and resumeAll calls in playAll bring the
        // engines back.
        SoundEngine.pauseAll()
        SoundPlayerPool.pauseAll()

        if (fcSounds != null && fcSounds!!.isNotEmpty()) {
            for (fcSound in fcSounds!!) {
                fcSound!!.javaClass
            }
        }
    }
}
