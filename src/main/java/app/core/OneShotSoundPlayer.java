/*
 * The setters record where a sound comes from and how to play it, and play hands all of it to the
 * shared SoundPlayerPool instance. Null inputs become empty text, so a file name that was never
 * set, was null or was blank after trimming makes play do nothing.
 */
package app.core;

import android.content.Context;

/**
 * One short sound of an animated background, played through the SoundPool of SoundPlayerPool. The
 * file is read from the theme package's assets, or from fileDirectory when the theme comes from an
 * asset pack.
 */
public final class OneShotSoundPlayer {
    private String fileDirectory = "";
    private String fileName = "";
    private String packageName = "";
    private boolean looping;
    private float volume = 1f;

    public void setFileDirectory(String fileDirectory) {
        this.fileDirectory = fileDirectory == null ? "" : fileDirectory;
    }

    public void setSource(String fileName, String packageName) {
        this.fileName = fileName == null ? "" : fileName.trim();
        this.packageName = packageName == null ? "" : packageName;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /** 0..1. */
    public void setVolume(float volume) {
        // Out-of-range values are clamped, so 1.5 plays at 1 and -0.2 plays at 0.
        this.volume = Math.max(0f, Math.min(volume, 1f));
    }

    public void play(Context context) {
        if (fileName.isEmpty()) {
            return;
        }
        // Exceptions from the pool are printed and not passed on to the caller.
        try {
            SoundPlayerPool.getInstance().play(volume, context, fileName, packageName, fileDirectory, looping);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
