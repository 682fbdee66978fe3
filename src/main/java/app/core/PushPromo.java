/*
 * Stateless check: isDisabled is true whenever the user or the system has blocked this app's
 * notifications.
 */
package app.core;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Push promotions reach the user only while the app may post notifications.
 */
public final class PushPromo {

    private PushPromo() {
    }

    public static boolean isDisabled(Context context) {
        return !NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
