/*
 * Plays sounds with MediaPlayer and keeps started players in a static list so finished ones can be
 * released. play runs under a lock. In silent or vibrate ringer mode it releases the player
 * without starting it. Otherwise it sets the volume from the notification stream, attaches the
 * shared completion listener and starts playback. When any player completes, releaseFinished
 * stops, releases and removes every tracked player that is not playing.
 */
package app.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.util.ArrayList;

public final class SoundPlayer {
    public static final int defaultMode;
    private static ArrayList<MediaPlayer> activePlayers;
    private static final Object lock;
    private static MediaPlayer.OnCompletionListener completionListener;

    /**
     * The index advances only when nothing was removed, because a removal shifts the next player
     * into slot i. Example: with done, playing, done, the first is removed, the index then steps
     * past the playing one, and the last is removed.
     */
    static void releaseFinished() {
        int i = 0;
        while (i < activePlayers.size()) {
            if (!activePlayers.get(i).isPlaying()) {
                activePlayers.get(i).stop();
                activePlayers.get(i).release();
                activePlayers.remove(i);
            } else {
                i++;
            }
        }
    }

    static {
        defaultMode = 0;
        activePlayers = new ArrayList<>();
        lock = new Object();
        completionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public final void onCompletion(MediaPlayer mediaPlayer) {
                SoundPlayer.releaseFinished();
            }
        };
    }

    public static void play(Context context, MediaPlayer mediaPlayer) {
        synchronized (lock) {
            AudioManager audioManager = (AudioManager) context.getSystemService("audio");
            boolean silent = false;
            if (audioManager != null) {
                int ringerMode = audioManager.getRingerMode();
                // Ringer mode 0 is silent and 1 is vibrate; in either, the player is released
                // unstarted. A missing AudioManager counts as normal mode.
                if (ringerMode == 0 || ringerMode == 1) {
                    silent = true;
                }
            }
            if (!silent) {
                try {
                    if (mediaPlayer != null) {
                        activePlayers.add(mediaPlayer);
                        try {
                            // The volume comes from stream 5, the notification stream. If reading
                            // it fails, the error is logged and playback continues at the player's
                            // existing volume.
                            float streamVolume = (float) ((AudioManager) context.getSystemService("audio")).getStreamVolume(5);
                            mediaPlayer.setVolume(streamVolume, streamVolume);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mediaPlayer.setOnCompletionListener(completionListener);
                        mediaPlayer.start();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } else if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
    }
}
