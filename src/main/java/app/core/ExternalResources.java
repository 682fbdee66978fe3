/*
 * Reads drawables and string arrays by name from other installed packages, and checks whether a
 * package is installed. Each lookup catches every Exception and turns it into null or false.
 * Callers therefore see a missing package, a missing resource and a lookup error the same way.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.List;

public final class ExternalResources {

    public static Drawable loadDrawable(Context context, String resName, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            // Throws NameNotFoundException when the package is not installed, and the catch below
            // turns that into null.
            Resources themeRes = pm.getResourcesForApplication(packageName);
            if (themeRes == null) {
                return null;
            }
            // For an unknown name getIdentifier returns 0, and getDrawable(0) then throws
            // Resources.NotFoundException, which also ends as null.
            int resId = themeRes.getIdentifier(resName, "drawable", packageName);
            return themeRes.getDrawable(resId);
        } catch (Exception ignored) {
            return null;
        }
    }

    public static String[] loadStringArray(Resources res, String arrayName, String packageName) {
        try {
            // The id is resolved by name within packageName, so res must hold that package's
            // resources. An unknown name gives id 0, and the failing getStringArray call ends as
            // null.
            int id = res.getIdentifier(arrayName, "array", packageName);
            return res.getStringArray(id);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * we will check a package name in the list of installed packages
     * @param context the context
     * @param packageName the package to look for
     * @return true if package exists
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Linear scan with no flags, whose cost grows with the number of installed apps. An
            // exception is printed, then reported as false.
            List<ApplicationInfo> packs = context.getPackageManager().getInstalledApplications(0);
            for (ApplicationInfo a : packs) {
                if (a.packageName.equals(packageName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
