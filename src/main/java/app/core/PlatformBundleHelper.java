/*
 * Static wrappers that set extras on a playback state builder, or store one boolean in a
 * PersistableBundle under the key "isBot" or "EXTRA_IS_PERIODIC".
 */
package app.core;

import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.PersistableBundle;

public final class PlatformBundleHelper {
    public static void setPlaybackExtras(PlaybackState.Builder builder, Bundle extras) {
        builder.setExtras(extras);
    }

    public static void putIsBot(PersistableBundle extras, boolean activeQueueItemId) {
        extras.putBoolean("isBot", activeQueueItemId);
    }

    public static void putIsPeriodic(PersistableBundle extras, boolean action) {
        extras.putBoolean("EXTRA_IS_PERIODIC", action);
    }
}
