/*
 * Wraps one SoundPool for one pool slot. playWhenLoaded is the main entry point. It makes sure a
 * SoundPool exists, then asks loadSound whether the file name is new. A new name gets a
 * SoundLoadListener; a cached name plays its stored id at once. pause and resume call autoPause
 * and autoResume on the SoundPool. release throws away the SoundPool and the ids, so the next
 * request builds and loads both again.
 */
package app.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Build;

import java.io.IOException;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plays short sounds through one lazily created SoundPool and caches each loaded id by file name.
 * Loading and playing run under the instance lock; pause, resume and release do not take it.
 */
final class SoundPoolPlayer {
    /**
     * Maps a file name to its SoundPool id. loadSound fills it and release empties it, and play
     * does nothing while it is empty.
     */
    private volatile ConcurrentHashMap<String, Integer> soundIds;
    private volatile Vector<String> loadedNames;
    private volatile Vector<String> loadedPaths;
    private volatile SoundPool soundPool;
    /**
     * Set from the pool position by SoundPlayerPool; the load and play calls here always pass
     * priority 1 to SoundPool.
     */
    private int priority;

    SoundPoolPlayer(int priority) {
        this.priority = priority;
    }

    static void readPriority(SoundPoolPlayer player) {
        int value = player.priority;
    }

    /**
     * Static entry point to the private play method. soundId is a SoundPool id, not a file name.
     */
    static void playSound(SoundPoolPlayer player, int soundId, boolean loop, float volume) {
        player.play(soundId, loop, volume);
    }

    /**
     * Returns true only when the file name was not loaded before. Ids are keyed by file name
     * alone, so the same name under another userPath reuses the first id. An empty format reads
     * from package assets; otherwise format is prefixed to the name as a file path.
     */
    private boolean loadSound(final Context context, String filename, String userPath, String format) {
        synchronized (this) {
            boolean loaded = false;
            if (soundIds == null) {
                soundIds = new ConcurrentHashMap<>();
            }

            // A name already in the map skips loading entirely, and the false result sends
            // playWhenLoaded to the cached id.
            if (soundIds.get(filename) == null) {
                if (soundPool == null) {
                    synchronized (this) {
                        soundPool = createSoundPool();
                    }
                }

                if (format.isEmpty()) {
                    AssetFileDescriptor afd = null;
                    try {
                        // The assets come from what PackageResources returns for userPath; any
                        // exception while opening is swallowed.
                        afd = PackageResources.getPackageAssets(context, userPath).openFd(filename);
                    } catch (Exception ignored) {
                    }

                    int soundId = soundPool.load(afd, 1);
                    // SoundPool.load returns an id at once and loads in the background, so the id
                    // is stored before the sound is ready to play.
                    soundIds.put(filename, soundId);

                    if (afd != null) {
                        try {
                            afd.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    String fullPath = format + filename;
                    // For example, format "sounds/" and name "rain.ogg" load the path
                    // "sounds/rain.ogg".
                    int soundId = soundPool.load(fullPath, 1);
                    soundIds.put(filename, soundId);
                }

                if (loadedNames == null) {
                    loadedNames = new Vector<>();
                }
                if (loadedPaths == null) {
                    loadedPaths = new Vector<>();
                }

                // Appended together, so equal indexes pair a path with its name.
                loadedPaths.add(userPath);
                loadedNames.add(filename);

                loaded = true;
            }
            return loaded;
        }
    }

    /**
     * SoundPool.Builder needs API 21, and the low-latency flag is added only from API 24. At most
     * 8 streams play at once.
     */
    @TargetApi(21)
    private synchronized SoundPool createSoundPool() {
        // Sounds go out as game audio with the music content type.
        AudioAttributes.Builder builder = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);

        if (Build.VERSION.SDK_INT >= 24) {
            int flag = AudioAttributes.FLAG_LOW_LATENCY;
            builder.setFlags(flag);
        }
        AudioAttributes attributes = builder.build();
        SoundPool.Builder poolBuilder = new SoundPool.Builder();
        poolBuilder.setAudioAttributes(attributes);
        poolBuilder.setMaxStreams(8);
        return poolBuilder.build();
    }

    /**
     * Does nothing until some sound has been loaded. A repeat of -1 loops until stopped and 0
     * plays once. The same volume goes to both channels at normal rate.
     */
    private synchronized void play(int soundId, boolean loop, float volume) {
        if (soundIds != null && !soundIds.isEmpty()) {
            int repeat = loop ? -1 : 0;
            soundPool.play(soundId, volume, volume, 1, repeat, 1.0f);
        }
    }

    final void pause() {
        if (soundPool != null) {
            // autoPause pauses every active stream of this SoundPool, and autoResume in resume
            // restarts those streams.
            soundPool.autoPause();
        }
    }

    /**
     * SoundPool loads asynchronously, so a fresh load hands playback to a completion listener,
     * which replaces any earlier one. An already loaded name plays at once.
     */
    final void playWhenLoaded(float volume, final Context context, final String filename, final String userPath, final String format, final boolean loop) {
        synchronized (this) {
            if (soundPool == null) {
                synchronized (this) {
                    soundPool = createSoundPool();
                }
            }

            boolean loaded = loadSound(context, filename, userPath, format);
            if (loaded) {
                // SoundLoadListener is given this player, the loop flag and the volume for the
                // sound now loading.
                SoundPool.OnLoadCompleteListener listener = new SoundLoadListener(this, loop, volume);
                soundPool.setOnLoadCompleteListener(listener);
            } else {
                if (soundIds != null && soundIds.get(filename) != null) {
                    Integer soundId = soundIds.get(filename);
                    int id = soundId;
                    play(id, loop, volume);
                }
            }
        }
    }

    /**
     * Ids belong to the released pool, so they are dropped. The next playWhenLoaded builds a new
     * pool and loads again. The name and path lists are kept.
     */
    final void release() {
        if (soundPool != null) {
            soundPool.release();
            // Setting the SoundPool to null makes pause and resume return early, and makes
            // playWhenLoaded create a new one.
            soundPool = null;
            if (soundIds != null) {
                soundIds.clear();
            }
        }
    }

    final void resume() {
        if (soundPool != null) {
            soundPool.autoResume();
        }
    }
}
