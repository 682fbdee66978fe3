/*
 * SoundPool load-complete callback that calls SoundPoolPlayer.readPriority on the owner, then
 * playSound with the loaded sample id and the autoPlay and volume captured at construction.
 */
package app.core;

import android.media.SoundPool;

final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

    final SoundPoolPlayer owner;
    final boolean autoPlay;
    final float volume;

    SoundLoadListener(final SoundPoolPlayer owner, final boolean autoPlay, final float volume) {
        this.owner = owner;
        this.autoPlay = autoPlay;
        this.volume = volume;
    }

    @Override
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        SoundPoolPlayer.readPriority(owner);
        SoundPoolPlayer.playSound(owner, sampleId, autoPlay, volume);
    }
}
