/*
 * Wraps two platform calls: marking a view as the one this accessibility node is traversed before,
 * and storing an "isImportant" boolean in a persistable bundle.
 */
package app.core;

import android.os.PersistableBundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Helpers for accessibility node and bundle calls.
 */
public final class AccessibilityCompat {

    public static void setTraversalBeforeView(View view, AccessibilityNodeInfo info) {
        info.setTraversalBefore(view);
    }

    public static void setImportant(PersistableBundle persistableBundle, boolean isImportant) {
        // Putting under the same key again overwrites the earlier value.
        persistableBundle.putBoolean("isImportant", isImportant);
    }
}
