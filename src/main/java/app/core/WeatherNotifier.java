/*
 * Builds weather alert notifications and a table of condition entries. showAlertNotification makes
 * sure the alert channel exists on Android O and later and builds a PendingIntent that opens a
 * screen for the alert's location. It then fills a custom layout chosen by iconStyle and posts the
 * notification; any exception inside is caught and printed. The singleton accessor holds no state,
 * and every other method is static.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.zalrotra.digitalclockweather.R;

public final class WeatherNotifier {
  private static WeatherNotifier instance = null;

  /**
   * The synchronized modifier and the inner block both lock WeatherNotifier.class, so only one
   * instance is created even under concurrent calls.
   */
  public static synchronized WeatherNotifier getInstance() {
    WeatherNotifier weatherNotifier;
    synchronized (WeatherNotifier.class) {
      if (instance != null) {
        weatherNotifier = instance;
      } else {
        weatherNotifier = new WeatherNotifier();
        instance = weatherNotifier;
      }
    }
    return weatherNotifier;
  }

  private WeatherNotifier() {
  }

  public static ParallelLists buildConditionIcons(Context context) {
    ParallelLists iconMap = new ParallelLists();

    try {
      // Keys run from "1" to "56", giving 56 entries, because 0 is skipped; an exception stops the
      // loop and returns the entries added so far.
      for (int i = 0; i <= 56; i++) {
        String key = "" + i;

        if (!key.equals("0")) {
          iconMap.add(key, WeatherUtils.getWeatherCondition(context, i, false), Boolean.TRUE);
        }

      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    return iconMap;
  }

  public static void showAlertNotification(Context context, int locationIndex, Class cls,
                                           Drawable alertIcon, String name, String title,
                                           int color, int iconStyle) {
    try {
      NotificationManager nm =
          (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

      int sdkVersion = Build.VERSION.SDK_INT;
      if (sdkVersion >= Build.VERSION_CODES.O) {
        String channelId = "nc_weather_alerts";

        // An existing channel is reused, and either way it is created or updated with badges
        // turned off.
        NotificationChannel channel = nm.getNotificationChannel(channelId);
        if (channel == null) {
          channel = new NotificationChannel(channelId, context.getString(R.string.weather_alerts),
              NotificationManager.IMPORTANCE_HIGH);
        }
        channel.setShowBadge(false);
        nm.createNotificationChannel(channel);
      }

      // Without a class the tap opens the forecast screen.
      Intent intent = cls != null ? new Intent(context, cls) : ActivityLauncher.forecastIntent(context);

      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
      intent.putExtra("launch_from_notification", 2);
      intent.putExtra("location_index", 0);
      intent.putExtra("forecast_type", 3);
      // This second location_index put replaces the 0 written above, so the extra carries
      // locationIndex.
      intent.putExtra("location_index", locationIndex);

      final int PENDING_FLAGS;
      // FLAG_IMMUTABLE is added only from API 23 on, where the constant exists.
      if (sdkVersion >= Build.VERSION_CODES.M) {
        PENDING_FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
      } else {
        PENDING_FLAGS = PendingIntent.FLAG_UPDATE_CURRENT;
      }
      // The request code is the location index, so each location keeps its own PendingIntent.
      // FLAG_UPDATE_CURRENT refreshes the extras for that location only.
      PendingIntent pendingIntent =
          PendingIntent.getActivity(context, locationIndex, intent, PENDING_FLAGS);

      // Create the notification
      NotificationCompat.Builder builder =
          new NotificationCompat.Builder(context, "nc_weather_alerts")
              .setSmallIcon(R.drawable.ni_alert)
              .setContentTitle(name)
              .setContentText(title)
              .setLargeIcon(WeatherIcons.drawableToBitmap(alertIcon))
              .setAutoCancel(true)
              .setContentIntent(pendingIntent)
              .setStyle(new NotificationCompat.BigTextStyle());

      RemoteViews remoteViews;
      // iconStyle 0 and 1 pick the compact and compact dark layouts, and any other value picks the
      // default compact layout.
      if (iconStyle == 0) {
        remoteViews =
            new RemoteViews(context.getPackageName(), R.layout.weather_alert_compact);
      } else if (iconStyle == 1) {
        remoteViews = new RemoteViews(context.getPackageName(),
            R.layout.weather_alert_compact_dark);
      } else {
        remoteViews = new RemoteViews(context.getPackageName(),
            R.layout.weather_alert_compact_default);
      }

      // set the values
      remoteViews.setImageViewBitmap(R.id.alert_alert_icon,
          WeatherIcons.drawableToBitmap(alertIcon));
      remoteViews.setTextViewText(R.id.alert_title, name);
      remoteViews.setTextViewText(R.id.alert_text, title);

      // The custom layout shows the same icon, name and title that were set on the builder.
      builder.setContent(remoteViews);

      builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

      Notification notification = builder.build();
      // FLAG_ONLY_ALERT_ONCE keeps sound and vibration from repeating when a notification with the
      // same id is posted again.
      notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

      if (nm != null) {
        // The color argument serves as the notification id, so a later call with the same value
        // replaces the earlier notification instead of adding one.
        nm.notify(color, notification);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds the key by prefixing the number, so 12 gives "condition:12".
   */
  public static String getConditionKey(int condition) {
    return "condition:" + condition;
  }
}
