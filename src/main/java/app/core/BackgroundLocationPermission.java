/*
 * Answers with PackageManager's granted or denied constant; below Android Q it reports granted
 * without asking the system, and from Q on it checks the background permission itself.
 */
package app.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Background location became a permission of its own in API level 29; before that the foreground
 * grant covers it.
 */
public final class BackgroundLocationPermission {

    public static int check(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return PackageManager.PERMISSION_GRANTED;
        }
        return context.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }
}
