/*
 * Loads typefaces from the app's assets by file name and keeps them in a static synchronized
 * table, so repeated lookups reuse the same Typeface. A failed load returns null and is not
 * cached, so a later call tries again.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public final class TypefaceCache {
    private static Hashtable<String, Typeface> typefaceCache = new Hashtable<>();

    public static Typeface loadTypeface(Context context, String name) {
        try {
            Typeface tf = typefaceCache.get(name);
            if (tf == null) {
                try {
                    tf = Typeface.createFromAsset(context.getAssets(), name);
                } catch (Exception e) {
                    return null;
                }
                typefaceCache.put(name, tf);
            }
            return tf;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }
}
