/*
 * Owns the MediaPlayer that is currently playing, the one it replaced, and a released flag that
 * stops a late-prepared player from starting. The static accessors expose these fields to other
 * classes in the package. Every player created for this owner shares one prepared listener, which
 * starts playback under the owner's lock. pause, resume and release synchronize on the same
 * monitor, so once release has run, the prepared listener and resume no longer start a player.
 */
package app.core;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * Plays one LoopingSoundPlayer's file with a MediaPlayer. When the file ends and the sound
 * repeats, MediaCompletionListener replaces the finished player with a fresh one, which starts
 * as soon as it is prepared.
 */
final class MediaLoopPlayer {
    private final LoopingSoundPlayer settings;
    private MediaPlayer currentPlayer;
    private MediaPlayer previousPlayer;
    private boolean released;
    private final MediaPlayer.OnPreparedListener preparedListener;

    /**
     * Preparation begins in the constructor. Playback starts when preparation finishes, unless
     * release has run first.
     */
    MediaLoopPlayer(LoopingSoundPlayer settings, Context context) {
        this.settings = settings;
        // This check runs under the owner's lock, so a prepare that completes after release does
        // not start its player.
        this.preparedListener = mediaPlayer -> {
            synchronized (MediaLoopPlayer.this) {
                if (!released) {
                    mediaPlayer.start();
                }
            }
        };
        currentPlayer = createPlayer(this, context);
        currentPlayer.setOnPreparedListener(preparedListener);
    }

    static LoopingSoundPlayer getSettings(MediaLoopPlayer owner) {
        return owner.settings;
    }

    static MediaPlayer getCurrentPlayer(MediaLoopPlayer owner) {
        return owner.currentPlayer;
    }

    static void setCurrentPlayer(MediaLoopPlayer owner, MediaPlayer player) {
        owner.currentPlayer = player;
    }

    static void setPreviousPlayer(MediaLoopPlayer owner, MediaPlayer player) {
        owner.previousPlayer = player;
    }

    static MediaPlayer.OnPreparedListener getPreparedListener(MediaLoopPlayer owner) {
        return owner.preparedListener;
    }

    /**
     * A new player for the sound's file, being prepared. A file that cannot be opened leaves a
     * player that never starts.
     */
    static MediaPlayer createPlayer(MediaLoopPlayer owner, Context context) {
        MediaPlayer player = new MediaPlayer();
        LoopingSoundPlayer s = owner.settings;
        try {
            if (s.getFileDirectory().isEmpty()) {
                AssetFileDescriptor afd = PackageResources.getPackageAssets(context, s.getPackageName()).openFd(s.getFileName());
                // An asset can sit inside a larger packed file, so the start offset and length
                // select just this entry. The descriptor is closed after setDataSource has been
                // given it.
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            } else {
                // Directory and name are joined as they are, so fileDirectory must end with a path
                // separator.
                player.setDataSource(s.getFileDirectory() + s.getFileName());
            }
            player.setVolume(s.getVolume(), s.getVolume());
            player.setOnCompletionListener(new MediaCompletionListener(owner, context));
            // Preparation is asynchronous, so the caller gets the player back before it is ready.
            player.prepareAsync();
        } catch (Exception e) {
            AppLogger.log("[snd] cannot play " + s.getFileName() + ": " + e.getMessage());
        }
        return player;
    }

    /**
     * Releases and clears only the current player. previousPlayer and the released flag are left
     * unchanged.
     */
    static void stopPlayback(MediaLoopPlayer owner) {
        synchronized (owner) {
            if (owner.currentPlayer != null) {
                owner.currentPlayer.release();
                owner.currentPlayer = null;
            }
        }
    }

    synchronized void pause() {
        try {
            // An IllegalStateException from a player in an unusable state is swallowed, so pause
            // and resume then do nothing.
            if (currentPlayer != null && currentPlayer.isPlaying()) {
                currentPlayer.pause();
            }
        } catch (IllegalStateException ignored) {
        }
    }

    synchronized void resume() {
        try {
            if (!released && currentPlayer != null && !currentPlayer.isPlaying()) {
                currentPlayer.start();
            }
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * released is set first, so a prepared callback waiting for the lock sees it and does not
     * start.
     */
    synchronized void release() {
        released = true;
        if (currentPlayer != null) {
            currentPlayer.release();
            currentPlayer = null;
        }
        if (previousPlayer != null) {
            previousPlayer.release();
            previousPlayer = null;
        }
    }
}
