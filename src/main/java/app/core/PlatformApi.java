/*
 * Static one-call wrappers around Android framework methods for shortcuts, tracing, notifications
 * and popup menus. Each one forwards its arguments unchanged.
 */
package app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.LocusId;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutInfo.Builder;
import android.os.Trace;
import android.widget.PopupMenu;

public final class PlatformApi {

    public static LocusId locusIdOf(ShortcutInfo info) {
        return info.getLocusId();
    }

    /**
     * Argument order is swapped relative to Trace.beginAsyncSection; ending the section needs the
     * same name and cookie.
     */
    public static void beginTrace(int cookie, String name) {
        Trace.beginAsyncSection(name, cookie);
    }

    /**
     * Passing null clears any notification delegate set for this app.
     */
    public static void disableDelegate(NotificationManager manager) {
        manager.setNotificationDelegate(null);
    }

    public static void setLongLived(Builder builder, boolean value) {
        builder.setLongLived(value);
    }

    public static void forceShowIcons(PopupMenu menu) {
        menu.setForceShowIcon(true);
    }

    public static boolean canBubble(NotificationChannel channel) {
        return channel.canBubble();
    }
}
