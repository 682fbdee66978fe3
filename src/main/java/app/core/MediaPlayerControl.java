/*
 * Declares what a media player exposes: the lifecycle calls prepare, play, reset and release, plus
 * queries for position, duration, buffering, looping, audio session and video size.
 */
package app.core;

import androidx.annotation.FloatRange;

public interface MediaPlayerControl {

    interface Listener {
    }

    int getAudioSessionId();

    /**
     * Volume is a fraction from 0 to 1.
     */
    @FloatRange(from = 0.0D, to = 1.0D)
    float getVolume();

    long getStartTime();

    long getBufferedPosition();

    boolean isLooping();

    boolean isPlaying();

    void play();

    void prepare();

    void reset();

    void release();

    long getCurrentPosition();

    long getDuration();

    int getVideoWidth();

    int getVideoHeight();

    final class State {
    }

    final class Source {
    }

    final class Builder {
    }
}
