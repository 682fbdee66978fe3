/*
 * Cleans up the app's notification channels on Android O and later. The private constructor keeps
 * this a static utility.
 */
package app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * Deletes the notification channels of earlier versions. Current channel ids all start with
 * "nc_" (nc_ongoing, nc_weather_alerts), so every other channel is an old one.
 */
public final class LegacyChannelRemover {

    private LegacyChannelRemover() {
    }

    @RequiresApi(Build.VERSION_CODES.O)
    public static void remove(NotificationManager notificationManager) {
        for (NotificationChannel channel : notificationManager.getNotificationChannels()) {
            String id = channel.getId();
            // For example, "alerts" is deleted and "nc_ongoing" stays. The platform default
            // channel is kept even though its id lacks the prefix.
            if (!id.startsWith("nc_") && !NotificationChannel.DEFAULT_CHANNEL_ID.equals(id)) {
                notificationManager.deleteNotificationChannel(id);
            }
        }
    }
}
