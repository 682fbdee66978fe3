/*
 * Keeps one lazily created, process-wide list of MediaLoopPlayer objects. play adds a player built
 * from the given settings. The static pauseAll, resumeAll and releaseAll act on every player in
 * the list. Before getInstance has run, or after releaseAll, the static methods do nothing.
 */
package app.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide set of the ambient sounds of the animated background (MediaLoopPlayer each).
 * BackgroundSoundPlayer releases it before playing a background's sounds and pauses it when sounds are
 * switched off.
 */
public final class SoundEngine {
    private static SoundEngine instance;
    /**
     * Grows by one on each play until releaseAll; players are never removed one at a time.
     */
    private final List<MediaLoopPlayer> players = new ArrayList<>();

    private SoundEngine() {
    }

    public static synchronized SoundEngine getInstance() {
        if (instance == null) {
            instance = new SoundEngine();
        }
        return instance;
    }

    synchronized void play(Context context, LoopingSoundPlayer settings) {
        // Each player gets the application context rather than the caller's context.
        players.add(new MediaLoopPlayer(settings, context.getApplicationContext()));
    }

    public static synchronized void pauseAll() {
        if (instance != null) {
            for (MediaLoopPlayer player : instance.players) {
                player.pause();
            }
        }
    }

    public static synchronized void resumeAll(Context context) {
        if (instance != null) {
            for (MediaLoopPlayer player : instance.players) {
                player.resume();
            }
        }
    }

    /** Stops and frees every sound; the next getInstance starts an empty set. */
    public static synchronized void releaseAll() {
        if (instance != null) {
            for (MediaLoopPlayer player : instance.players) {
                player.release();
            }
            instance.players.clear();
            instance = null;
        }
    }
}
