/*
 * Settings holder for one background sound. Callers set the source, looping, repeating and volume,
 * then call play, which hands this object to the SoundEngine singleton. The package-private
 * getters are read on the playback side, for example by MediaLoopPlayer.createPlayer. Setters turn
 * null into "", so the string getters never return null.
 */
package app.core;

import android.content.Context;

/**
 * One ambient sound of an animated background (rain, wind), played by SoundEngine with a
 * MediaPlayer. The file is read from the theme package's assets, or from fileDirectory when the
 * theme comes from an asset pack. A repeating sound starts again each time it ends.
 */
public final class LoopingSoundPlayer {
    private String fileDirectory = "";
    private String fileName = "";
    private String packageName = "";
    private boolean looping;
    private boolean repeating;
    private float volume = 1f;

    public void setFileDirectory(String fileDirectory) {
        this.fileDirectory = fileDirectory == null ? "" : fileDirectory;
    }

    public void setSource(String fileName, String packageName) {
        // The file name is trimmed, so " rain " is looked up as "rain". The package name and the
        // directory are not trimmed.
        this.fileName = fileName == null ? "" : fileName.trim();
        this.packageName = packageName == null ? "" : packageName;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setRepeating(boolean repeating) {
        this.repeating = repeating;
    }

    /** 0..1. */
    public void setVolume(float volume) {
        // Out-of-range values are clamped: 1.5 becomes 1 and -0.2 becomes 0.
        this.volume = Math.max(0f, Math.min(volume, 1f));
    }

    public void play(Context context) {
        // When the file name is empty (never set, or set to null or blanks), play does nothing.
        if (!fileName.isEmpty()) {
            SoundEngine.getInstance().play(context, this);
        }
    }

    /** Whether the sound is started again when it ends. */
    boolean isEnabled() {
        return repeating;
    }

    boolean isLooping() {
        return looping;
    }

    String getFileDirectory() {
        return fileDirectory;
    }

    String getFileName() {
        return fileName;
    }

    String getPackageName() {
        return packageName;
    }

    float getVolume() {
        return volume;
    }
}
