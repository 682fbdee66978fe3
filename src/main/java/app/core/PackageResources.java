/*
 * Reads assets, bitmaps, dimensions, string arrays and strings from another installed package by
 * its name. Asset managers are cached in static fields for the last package asked for. Resource
 * lookups resolve a name with getIdentifier and return 0 or null when the package or the name is
 * not found, instead of throwing.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.InputStream;

public final class PackageResources {

    public static AssetManager getPackageAssets(Context context, String packageName) {
        try {
            // The assets found are kept for later calls with the same packageName.
            // Until some are found, each call retries and may return null.
            if (assets == null || !TextUtils.equals(packageName, assetsPackage)) {
                assets = null;
                assetsPackage = packageName;
                assets = context.createPackageContext(packageName, 0).getAssets();
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return assets;
    }

    /**
     * Last package's assets and name, shared by every caller of getPackageAssets.
     */
    private static AssetManager assets;
    private static String assetsPackage;


    /**
     * Opens imagePath in the package's assets. If any exception occurs there, it tries imagePath
     * as a file path instead, and it returns null when both fail.
     */
    public static Bitmap loadBitmapFromPackage(Context context,
                                               String packageName, String imagePath) {

        Bitmap bmp = null;
        try {
            Context pc = context.createPackageContext(packageName, 0);
            AssetManager am = pc.getAssets();
            InputStream input = am.open(imagePath);
            // decodeStream returns null for data it cannot decode without throwing, so the file
            // fallback is not tried in that case.
            bmp = BitmapFactory.decodeStream(input);
            input.close();
        } catch (Exception e) {

            try {
                bmp = BitmapFactory.decodeFile(imagePath);
            } catch (Exception ex) {
            }
        }
        return bmp;
    }


    public static int getPackageDimensionPixels(Context c, String packageName, String packageDimen) {
        Resources rs = null;

        // A blank or all-space name returns 0 before any package lookup; a null name throws from
        // trim.
        if (packageDimen.trim().equals("")) {
            return 0;
        }

        int sid = 0;
        int iRet = 0;

        try {
            PackageManager pm = c.getPackageManager();

            rs = pm.getResourcesForApplication(packageName);
            if (rs == null) {
                return 0;
            } else {
                // getIdentifier returns 0 when no dimen with that name exists in the package.
                sid = rs.getIdentifier(packageDimen, "dimen", packageName);
                if (sid == 0) {
                    return 0;
                }
                // getDimension gives pixels as a float, and the cast truncates. Example: 24.75
                // becomes 24.
                iRet = (int) rs.getDimension(sid);
            }

            return iRet;
        } catch (NameNotFoundException e) {
            // Only a missing package is caught here and mapped to 0.
            e.printStackTrace();
            return 0;

        }
    }


    public static String[] getPackageStringArray(Context c, String packageName, String arrayName) {
        Resources rs = null;
        int sid = 0;
        String[] retArray = null;

        try {
            PackageManager pm = c.getPackageManager();

            rs = pm.getResourcesForApplication(packageName);
            if (rs == null) {
                return null;
            } else {
                // Uses the same name lookup as the dimension method and returns null when the
                // array is not found.
                sid = rs.getIdentifier(arrayName, "array", packageName);
                if (sid == 0) {
                    return null;
                }
                retArray = rs.getStringArray(sid);
            }
            return retArray;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }


    public static String getPackageString(Context c, String packageName, String stringName) {
        Resources rs = null;
        int sid = 0;
        String strString = null;

        try {
            PackageManager pm = c.getPackageManager();

            rs = pm.getResourcesForApplication(packageName);
            if (rs == null) {
                return null;
            } else {
                // Same pattern for a string resource, with null for a missing package or name.
                sid = rs.getIdentifier(stringName, "string", packageName);
                if (sid == 0) {
                    return null;
                }
                strString = rs.getString(sid);
            }
            return strString;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

}
