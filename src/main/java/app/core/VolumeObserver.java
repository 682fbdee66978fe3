/*
 * Tracks media stream volume as a fraction from 0 to 1 and pushes it to a VolumeSink. register()
 * reads and sends the current level at once, then watches Settings.System; each change
 * notification rereads the level and forwards it only when it differs from the last value sent.
 * unregister() stops watching.
 */
package app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

public final class VolumeObserver extends ContentObserver {
    private final Context context;
    private final AudioManager audioManager;
    private final WeatherRepository target;
    private final VolumeListenerTarget volumeSink;
    /**
     * Last level sent to the sink; onChange compares against it to skip repeats.
     */
    private float lastVolume;

    public VolumeObserver(Handler handler, Context context, WeatherRepository repository, VolumeListenerTarget sink) {
        super(handler);
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        target = repository;
        volumeSink = sink;
    }

    private float readVolume() {
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volume = 0f;
        // A zero maximum or zero current volume yields 0; otherwise e.g. 7 of 15 gives about
        // 0.467, and the clamp keeps the result at most 1.
        if (maxVolume > 0 && streamVolume > 0) {
            volume = (float) streamVolume / (float) maxVolume;
            if (volume > 1F) volume = 1F;
        }
        return volume;
    }

    public final void register() {
        lastVolume = readVolume();
        ((VolumeSink) volumeSink).onVolumeChanged(lastVolume);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Settings.System.CONTENT_URI;
        // Watches the whole Settings.System tree including descendants, so unrelated setting
        // changes also fire onChange, which is why it compares against lastVolume.
        resolver.registerContentObserver(uri, true, this);
    }

    public final void unregister() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        float volume = readVolume();
        // Equal ratios computed the same way compare equal, so an unrelated settings change sends
        // nothing.
        if (volume != lastVolume) {
            lastVolume = volume;
            ((VolumeSink) volumeSink).onVolumeChanged(volume);
        }
    }
}
