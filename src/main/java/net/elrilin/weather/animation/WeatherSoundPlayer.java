package net.elrilin.weather.animation;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import sound.SoundController;
import sound.SoundEffect;
import sound.SoundEffectManager;
import sound.StreamSound;
import sound.StreamSoundManager;

/**
 * Plays weather sounds through the stream and effect managers and ties them to an owner's
 * lifecycle. ON_PAUSE pauses every manager and stops any running SoundAnimation, and ON_STOP
 * releases the effect manager. Playback comes back only when start() is called, which resumes the
 * managers and plays each registered animation; ON_RESUME does nothing.
 */
class WeatherSoundPlayer implements LifecycleObserver {
    private boolean paused = false;
    private boolean playing = false;
    private String soundDir;
    private SoundAnimation[] animations;
    private LifecycleOwner owner;
    private Activity activity;

    WeatherSoundPlayer(Activity act, LifecycleOwner owner, String soundDir) {
        // Registering first means that lifecycle events reach this player from construction
        // onwards.
        owner.getLifecycle().addObserver(this);
        this.owner = owner;
        this.soundDir = soundDir;
        this.activity = act;
    }

    final void playSound(final String sound, int loop, float level, boolean stream) {
        if (level > 1) {
            // Levels above 1 are read on a 0-100 scale and mapped logarithmically: 90 gives 1 -
            // ln10/ln100 = 0.5, and 50 gives about 0.15. Levels up to 1 pass through unchanged.
            level = (float) (1 - Math.log(100 - level) / Math.log(100));
        }
        // While paused, requests are dropped rather than queued.
        if (paused) {
            return;
        }
        if (stream) {
            // A non-zero loop makes the sound loop, and streams are also marked continuous.
            StreamSoundManager.prepare();
            new StreamSound().load(sound, soundDir)
                    .setLooping(loop != 0)
                    .setContinuous(loop != 0)
                    .setVolume(level)
                    .play(activity);
        } else {
            SoundEffectManager.prepare();
            new SoundEffect().load(sound, soundDir)
                    .setLooping(loop != 0)
                    .setVolume(level)
                    .play(activity);
        }
    }

    final void setAnimations(SoundAnimation... animations) {
        // Keeps the given array as it is; null entries are skipped by start and pause.
        this.animations = animations;
    }

    public final void start() {
        // paused is cleared before the loop below so that playSound does not drop the stream
        // sounds started here.
        paused = false;
        StreamSoundManager.resumeAll();
        SoundEffectManager.resumeAll();
        StreamSoundManager.init(activity);
        SoundEffectManager.init();
        SoundController.setPaused(false, activity);
        paused = false;
        playing = true;
        if (animations != null && animations.length > 0)
            for (SoundAnimation animation : animations) {
                if (animation != null) {
                    // Stream animations go through playSound, while the others play themselves
                    // with the activity and the owner.
                    if (animation.isStream())
                        playSound(animation.getSoundName(), animation.getLoop(), animation.getVolume(), animation.isStream());
                    else animation.play(activity, owner);
                }
            }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onPause() {
        pause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    protected void onStop() {
        SoundEffectManager.release(activity);
    }

    public final void pause() {
        paused = true;
        playing = false;
        SoundController.setPaused(true, activity);
        StreamSoundManager.pauseAll();
        SoundEffectManager.pauseAll();
        if (animations != null && animations.length > 0)
            for (SoundAnimation animation : animations) {
                if (animation != null && animation.isRunning()) {
                    animation.onStop();
                }
            }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestroy() {
    }
}
