/*
 * Static volume hook for an xb1 player; its body performs no action.
 */
package app.core;

import com.yandex.mobile.ads.impl.xb1;

public final class PlaybackVolume {

    public static void setVolume(xb1 player, float value) throws com.yandex.mobile.ads.impl.j90 {
    }
}
