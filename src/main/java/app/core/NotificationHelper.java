/*
 * Static wrappers that each make a single platform call: read an icon's resource id, set a channel
 * group's description, or set whether a remote action shows its icon.
 */
package app.core;

import android.app.NotificationChannelGroup;
import android.app.RemoteAction;
import android.graphics.drawable.Icon;

public final class NotificationHelper {

    /**
     * The platform getResId is valid only for icons created from a resource.
     */
    public static int getIconResId(Icon icon) {
        return icon.getResId();
    }

    public static void setGroupDescription(NotificationChannelGroup notificationChannelGroup, String newDescription) {
        notificationChannelGroup.setDescription(newDescription);
    }

    public static void setActionShowsIcon(RemoteAction remoteAction, boolean showsIcon) {
        remoteAction.setShouldShowIcon(showsIcon);
    }
}
