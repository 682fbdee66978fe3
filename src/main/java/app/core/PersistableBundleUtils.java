/*
 * Reads and writes the boolean keys "isBot" and "extraLongLived" in a PersistableBundle. A missing
 * key reads as false, and a null bundle throws NullPointerException.
 */
package app.core;

import android.os.PersistableBundle;

public final class PersistableBundleUtils {
    public static boolean isBot(PersistableBundle persistableBundle) {
        return persistableBundle.getBoolean("isBot");
    }

    public static boolean isExtraLongLived(PersistableBundle persistableBundle) {
        return persistableBundle.getBoolean("extraLongLived");
    }

    public static void putExtraLongLived(PersistableBundle persistableBundle, boolean value) {
        persistableBundle.putBoolean("extraLongLived", value);
    }
}
