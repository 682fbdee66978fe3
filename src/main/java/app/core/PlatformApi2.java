/*
 * Static single-call wrappers for newer Android framework methods: a color component, the GNSS
 * carrier frequency, keyboard cluster navigation and pin shortcut support.
 */
package app.core;

import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.location.GnssStatus;
import android.view.View;

public final class PlatformApi2 {

    public static float getGreenComponent(Color color) {
        // Index 1 is green only in RGB color models; in other color spaces it is a different
        // component.
        return color.getComponent(1);
    }

    public static float getCarrierFrequency(GnssStatus gnssStatus, int i) {
        return gnssStatus.getCarrierFrequencyHz(i);
    }

    public static void setNextClusterForward(int id, View view) {
        view.setNextClusterForwardId(id);
    }

    public static boolean isRequestPinShortcutSupported(ShortcutManager shortcutManager) {
        return shortcutManager.isRequestPinShortcutSupported();
    }
}
