/*
 * Sends each play request to one SoundPoolPlayer from the pool. With more than one player,
 * nextIndex picks them in turn. The static pauseAll, resumeAll and releaseAll go through the
 * players, and do nothing when there is no pool or no players yet.
 */
package app.core;

import android.content.Context;

import java.util.Iterator;
import java.util.Vector;

/**
 * Process-wide pool of SoundPoolPlayer instances, built on first play; getInstance fixes the pool
 * size at 1.
 */
public final class SoundPlayerPool {
    private static SoundPlayerPool instance;
    /**
     * Null before the first play and again after releaseAll; the static methods check it before
     * iterating.
     */
    private Vector<SoundPoolPlayer> players;
    private int poolSize;
    private volatile int nextIndex = 0;

    public static SoundPlayerPool getInstance() {
        if (instance == null) {
            instance = new SoundPlayerPool();
            instance.poolSize = 1;
        }
        return instance;
    }

    /**
     * The arguments are passed to playWhenLoaded by position. nameOne becomes its userPath,
     * nameTwo its format, and lowLatencyMode its loop flag. This method locks the instance; the
     * static pause, resume and release take no lock.
     */
    public final synchronized void play(float volume, Context context, String soundFileName, String nameOne, String nameTwo, boolean lowLatencyMode) {
        // Players are built on first use, and again after releaseAll drops them. Each is
        // constructed with its position in the pool.
        if (this.players == null) {
            this.nextIndex = 0;
            if (this.players == null) {
                this.players = new Vector<>();
            }
            int i = 0;
            int[] iArr = new int[this.poolSize];
            int length = iArr.length;
            int count = 0;
            while (i < length) {
                int key = iArr[i];
                this.players.add(new SoundPoolPlayer(count));
                count++;
                i++;
            }
        }
        // nextIndex picks the player; with a pool size of 1 it stays 0.
        this.players.get(this.nextIndex).playWhenLoaded(volume, context, soundFileName, nameOne, nameTwo, lowLatencyMode);
        // rotate through the pool when it holds more than one player
        if (this.poolSize > 1) {
            this.nextIndex++;
            // Wraps around; for example a size of 3 plays 0,1,2,0.
            if (this.nextIndex == this.poolSize) {
                this.nextIndex = 0;
            }
        }
    }

    /**
     * Before any play there are no players, so nothing is paused.
     */
    public static void pauseAll() {
        SoundPlayerPool instance2 = instance;
        if (instance2 != null && instance2.players != null) {
            Iterator<SoundPoolPlayer> it = instance2.players.iterator();
            while (it.hasNext()) {
                SoundPoolPlayer sp = it.next();
                sp.pause();
            }
        }
    }

    public static void resumeAll() {
        SoundPlayerPool instance2 = instance;
        if (instance2 != null && instance2.players != null) {
            Iterator<SoundPoolPlayer> it = instance2.players.iterator();
            while (it.hasNext()) {
                SoundPoolPlayer sp = it.next();
                sp.resume();
            }
        }
    }

    /**
     * Each player releases its own SoundPool before the references are dropped.
     */
    public static void releaseAll() {
        SoundPlayerPool instance2 = instance;
        if (instance2 != null && instance2.players != null) {
            Iterator<SoundPoolPlayer> it = instance2.players.iterator();
            while (it.hasNext()) {
                SoundPoolPlayer sp = it.next();
                sp.release();
            }
            // Clearing the instance makes the next getInstance build a fresh pool.
            instance2.players = null;
            instance = null;
        }
    }
}
