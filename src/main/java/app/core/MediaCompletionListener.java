/*
 * Handles the end of playback for a MediaLoopPlayer. When looping is on, it swaps in a freshly
 * created player and releases the finished one. Otherwise it stops playback.
 */
package app.core;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Listener invoked when media playback completes.
 */
final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    final MediaLoopPlayer owner;

    final Context context;

    MediaCompletionListener(MediaLoopPlayer owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onCompletion(final MediaPlayer media) {
        // Looping continues only when both isEnabled and isLooping return true; if either is
        // false, playback stops.
        if (!MediaLoopPlayer.getSettings(owner).isEnabled() || !MediaLoopPlayer.getSettings(owner).isLooping()) {
            MediaLoopPlayer.stopPlayback(owner);
            return;
        }

        // replace the finished player with a new one
        MediaLoopPlayer.setPreviousPlayer(owner, MediaLoopPlayer.getCurrentPlayer(owner));
        MediaLoopPlayer.setCurrentPlayer(owner, MediaLoopPlayer.createPlayer(owner, context));

        MediaLoopPlayer.getCurrentPlayer(owner).setOnPreparedListener(MediaLoopPlayer.getPreparedListener(owner));
        media.release();
    }
}
