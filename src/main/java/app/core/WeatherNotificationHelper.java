/*
 * Builds and posts the ongoing weather notification for the first saved location. showNotification
 * gathers the current condition, the tap intent, a temperature-based small icon and the expandable
 * flag, then hands off to postWeatherNotification. That method checks permission, creates the
 * low-importance channel and fills a compact RemoteViews layout through setCompactViews. When
 * expanded, it also fills a second layout with four hourly or four daily forecast slots. The
 * expanded layout's buttons send broadcasts to NotificationReceiver, and toggleHourlyForecast
 * flips the preference that chooses between hourly and daily slots, which the next post reads.
 * Every post uses notification id 1, replacing the previous one.
 */
package app.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.receivers.NotificationReceiver;
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class WeatherNotificationHelper {
    /**
     * Created lazily by getInstance; the class has no instance fields, so every instance behaves
     * the same.
     */
    private static WeatherNotificationHelper instance;
    private WeatherNotificationHelper() { Color.argb(100, 0, 0, 0); }
    public static boolean canPostNotifications(Context context) {
        // The runtime notification permission exists only from API 33 (TIRAMISU), so earlier
        // versions always get true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }
    public static void postWeatherNotification(Context context, boolean expand, int appTheme, int smallIcon, Intent nextIntent) {
        // Without permission the method returns silently, posting nothing and leaving any earlier
        // notification as it is.
        if (!WeatherNotificationHelper.getInstance().canPostNotifications(context)) return;
        WeatherData2 currentLocationData = LocationRepository.getInstance(context).getLocation(0);
        ForecastData forecastData = currentLocationData.weatherData;
        // With no forecast yet, no notification is built and nothing is cancelled.
        if (forecastData == null) return;
        WeatherDataSnapshot currentCondition = WeatherFormatter.getCurrentWeather(0, context);
        boolean isNight = DeviceLocationManager.isNight(0, context);
        int mIconTheme = WeatherIcons.getIconTheme(context);
        boolean mCelsius = ApplicationUtilities.isCelsius(context);
        RemoteViews contentViews;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from API 26; recreating the channel on every post with the same id does
        // not reset importance settings the user has changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("nc_ongoing", context.getString(R.string.display_temperature_notification), NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setShowBadge(false);
            notificationChannel.enableVibration(false);
            if (notificationManager != null) notificationManager.createNotificationChannel(notificationChannel);
        }
        // setFlags discards any flags the caller had set, so the intent carries exactly these
        // three flags.
        nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Marks the intent so the launched activity can tell it was opened from the notification.
        nextIntent.putExtra("launch_from_notification", 1);
        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE is available from API 23; FLAG_UPDATE_CURRENT with request code 0
        // replaces the extras of an existing matching PendingIntent, so a tap delivers the latest
        // location_index and forecast_type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            pendingIntent = PendingIntent.getActivity(context, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        else
            pendingIntent = PendingIntent.getActivity(context, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder;
        // If building throws, the method returns without posting anything.
        try {
            notificationBuilder = new NotificationCompat.Builder(context, "nc_ongoing")
                    .setSmallIcon(smallIcon)
                    .setContentTitle(currentLocationData.locationName)
                    .setAutoCancel(false)
                    .setSound(null)
                    .setContentIntent(pendingIntent)
                    .setOngoing(true);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        // Theme values 0 and 1 each pick their own compact layout, and any other value uses the
        // default layout; the expanded layouts below follow the same mapping.
        if (appTheme == 0) {
            contentViews = new RemoteViews(context.getPackageName(), R.layout.temp_notification_compact);
        } else if (appTheme == 1) {
            contentViews = new RemoteViews(context.getPackageName(), R.layout.temp_notification_compact_dark);
        } else {
            contentViews = new RemoteViews(context.getPackageName(), R.layout.temp_notification_compact_default);
        }
        setCompactViews(mIconTheme, contentViews, context, forecastData, currentCondition, currentLocationData, mCelsius, isNight);
        notificationBuilder.setContent(contentViews);

        Notification temp_expanded;
        // Expanded mode supplies a custom big content view; otherwise only the compact view and
        // standard title, text and large icon are used.
        if (expand) {

            RemoteViews contentViewWithHotSpot;
            if (appTheme == 0) {
                contentViewWithHotSpot = new RemoteViews(context.getPackageName(), R.layout.temp_notification_expanded);
            } else if (appTheme == 1) {
                contentViewWithHotSpot = new RemoteViews(context.getPackageName(), R.layout.temp_notification_expanded_dark);
            } else {
                contentViewWithHotSpot = new RemoteViews(context.getPackageName(), R.layout.temp_notification_expanded_default);
            }
            // Both broadcasts use request code 0 but carry different actions, and because the
            // action is part of intent matching they stay two distinct PendingIntents.
            android.content.Intent open = new Intent(context, NotificationReceiver.class);
            open.setAction("enkey_forecast_toggle");
            PendingIntent openIntent = PendingIntent.getBroadcast(context, 0, open, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            contentViewWithHotSpot.setOnClickPendingIntent(R.id.hotspotLayout, openIntent);

            android.content.Intent settings = new Intent(context, NotificationReceiver.class);
            settings.setAction("enkey_settings");
            PendingIntent settingsIntent = PendingIntent.getBroadcast(context, 0, settings, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            contentViewWithHotSpot.setOnClickPendingIntent(R.id.btnSettings, settingsIntent);

            // The expanded layout repeats the compact fields, so it is filled the same way before
            // the forecast slots.
            setCompactViews(mIconTheme, contentViewWithHotSpot, context, forecastData, currentCondition, currentLocationData, mCelsius, isNight);

            try {
                if (PrefsManager.getInstance().readBoolean(context, "expnot_hourlyforecast", false)) {
                    // Clamps the start so the four slots index to index+3 stay inside today's
                    // items: with 24 items, a found index of 22 becomes 20, showing items 20 to
                    // 23; fewer than four items gives 0.
                    int index = WeatherFormatter.findForecastIndex(context, forecastData, 0);
                    if (index > forecastData.getDay0().getItems().size() - 4)
                        index = Math.max(0, forecastData.getDay0().getItems().size() - 4);

                    // Rounds sunrise to the nearest hour, with minutes above 30 rounding up, and
                    // caps it at 23: 6:45 gives 7, and 23:40 gives 23 instead of 24.
                    Calendar sunrise = forecastData.getCurrentConditions().sunrise;
                    int sunriseHour = sunrise.get(Calendar.HOUR_OF_DAY);
                    if (sunrise.get(Calendar.MINUTE) > 30)
                        sunriseHour++;
                    if (sunriseHour >= 24) sunriseHour--;

                    // Sunset is rounded the same way, so 18:31 gives 19.
                    Calendar sunset = forecastData.getCurrentConditions().sunset;
                    int sunsetHour = sunset.get(Calendar.HOUR_OF_DAY);
                    if (sunset.get(Calendar.MINUTE) > 30)
                        sunsetHour++;
                    if (sunsetHour >= 24) sunsetHour--;

                    if (forecastData.getDay0() != null && forecastData.getDay0().getItemAt(index) != null) {
                        boolean isTwentyFourHourMode = ApplicationUtilities.use24HourTime(context);
                        setHourlyForecastViews(context, contentViewWithHotSpot, mIconTheme, R.id.notification_weather_icon_1, R.id.notification_daytime_1, R.id.notification_temperature_1, forecastData.getDay0().getItemAt(index).hour, sunriseHour, sunsetHour, forecastData.getDay0().getItemAt(index).temperature, forecastData.getDay0().getItemAt(index).conditionId, isTwentyFourHourMode, mCelsius);
                        setHourlyForecastViews(context, contentViewWithHotSpot, mIconTheme, R.id.notification_weather_icon_2, R.id.notification_daytime_2, R.id.notification_temperature_2, forecastData.getDay0().getItemAt(index + 1).hour, sunriseHour, sunsetHour, forecastData.getDay0().getItemAt(index + 1).temperature, forecastData.getDay0().getItemAt(index + 1).conditionId, isTwentyFourHourMode, mCelsius);
                        setHourlyForecastViews(context, contentViewWithHotSpot, mIconTheme, R.id.notification_weather_icon_3, R.id.notification_daytime_3, R.id.notification_temperature_3, forecastData.getDay0().getItemAt(index + 2).hour, sunriseHour, sunsetHour, forecastData.getDay0().getItemAt(index + 2).temperature, forecastData.getDay0().getItemAt(index + 2).conditionId, isTwentyFourHourMode, mCelsius);
                        setHourlyForecastViews(context, contentViewWithHotSpot, mIconTheme, R.id.notification_weather_icon_4, R.id.notification_daytime_4, R.id.notification_temperature_4, forecastData.getDay0().getItemAt(index + 3).hour, sunriseHour, sunsetHour, forecastData.getDay0().getItemAt(index + 3).temperature, forecastData.getDay0().getItemAt(index + 3).conditionId, isTwentyFourHourMode, mCelsius);
                    }

                } else {
                    // Daily mode fills the four slots from getHour(0) to getHour(3), each with a
                    // weekday label, a max/min pair and a condition icon; only the first entry is
                    // checked for null.
                    if (forecastData.getHour(0) != null) {
                        setDailyForecastViews(context, contentViewWithHotSpot, mIconTheme, R.id.notification_weather_icon_1, R.id.notification_daytime_1, R.id.notification_temperature_1, forecastData.getHour(0).weekday, forecastData.getHour(0).maxTemp, forecastData.getHour(0).minTemp, forecastData.getHour(0).conditionId, mCelsius);
                        setDailyForecastViews(context, contentViewWithHotSpot, mIconTheme, R.id.notification_weather_icon_2, R.id.notification_daytime_2, R.id.notification_temperature_2, forecastData.getHour(1).weekday, forecastData.getHour(1).maxTemp, forecastData.getHour(1).minTemp, forecastData.getHour(1).conditionId, mCelsius);
                        setDailyForecastViews(context, contentViewWithHotSpot, mIconTheme, R.id.notification_weather_icon_3, R.id.notification_daytime_3, R.id.notification_temperature_3, forecastData.getHour(2).weekday, forecastData.getHour(2).maxTemp, forecastData.getHour(2).minTemp, forecastData.getHour(2).conditionId, mCelsius);
                        setDailyForecastViews(context, contentViewWithHotSpot, mIconTheme, R.id.notification_weather_icon_4, R.id.notification_daytime_4, R.id.notification_temperature_4, forecastData.getHour(3).weekday, forecastData.getHour(3).maxTemp, forecastData.getHour(3).minTemp, forecastData.getHour(3).conditionId, mCelsius);
                    }
                }
            } catch (Exception e) {
                // Any failure while filling slots leaves the remaining slots as the layout defines
                // them, and the notification is still built and posted.
                e.printStackTrace();
            }

            temp_expanded = notificationBuilder.setCustomBigContentView(contentViewWithHotSpot).build();
        } else {
            // Collapsed mode passes the icon theme minus one as the choice for getIconResId to
            // pick the large icon.
            int dayTheme = WeatherIcons.getIconTheme(context);
            int choice = dayTheme - 1;
            int iconId = WeatherBackgrounds.getIconResId(choice, currentCondition.conditionId, isNight);

            temp_expanded = notificationBuilder
                    .setContentTitle(getTemperatureText(context, currentCondition, mCelsius) + " " + currentCondition.condition)
                    .setContentText(currentLocationData.locationName)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconId))
                    .build();
        }
        // Keeps later posts under the same id from sounding or peeking again, so only the first
        // post alerts.
        temp_expanded.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        if (notificationManager != null) {
            try {
                // The fixed id 1 makes each post replace the earlier notification rather than add
                // another.
                notificationManager.notify(1, temp_expanded);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /*
     * Builds the weather notification for the first location and posts it
     */
    public static void showNotification(Context context) {
        WeatherDataSnapshot currentCondition = WeatherFormatter.getCurrentWeather(0, context);
        // Returns before anything is built when the first location has no current condition.
        if (currentCondition == null) return;
        // Create screen tap action
        Intent appIntent = ActivityLauncher.forecastIntent(context);
        appIntent.putExtra("location_index", 0);
        appIntent.putExtra("forecast_type", PrefsManager.getInstance().readInt(context, 0, "forecast_type"));
        // The expandable layout needs both AppUtils.isAdFree() and the expandableNotification
        // preference, which defaults to true.
        boolean isExpandableNotification = AppUtils.isAdFree();
        if (isExpandableNotification) {
            isExpandableNotification = PrefsManager.getInstance().readBoolean(context, "expandableNotification", true);
        }
        float temperature = currentCondition.temperature;
        if (PrefsManager.getInstance().readBoolean(context, "use_feels_like_temp", false)) {
            // A feels-like value that does not parse as a float is ignored, and the actual
            // temperature is kept.
            try {
                temperature = Float.parseFloat(currentCondition.feelsLike);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // The status-bar icon is chosen from the whole-number temperature after conversion to the
        // user's unit.
        int convertedTemperature = WeatherFormatter.convertTemperature(temperature, ApplicationUtilities.isCelsius(context));
        int smallIcon;
        WeatherNotificationHelper i = getInstance();
        int appTheme = ApplicationUtilities.getNotificationTheme(context);
        smallIcon = WeatherIcons.weatherIconRes(convertedTemperature);
        i.postWeatherNotification(context, isExpandableNotification, appTheme, smallIcon, appIntent);
    }
    /**
     * Formats the feels-like string when that preference is on, otherwise the numeric temperature,
     * so the compact text matches the small icon's source.
     */
    private static String getTemperatureText(Context context, WeatherDataSnapshot currentCondition, boolean mCelsius) {
        LocationRepository mLocationDB = LocationRepository.getInstance(context);
        WeatherData2 d = mLocationDB.getLocation(0);
        ForecastData forecastData = d.weatherData;
        float temperature;
        if (PrefsManager.getInstance().readBoolean(context, "use_feels_like_temp", false)) {
            return WeatherFormatter.formatTemperatureString(currentCondition.feelsLike, mCelsius);
        } else {
            temperature = currentCondition.temperature;
            return WeatherFormatter.formatTemperature(temperature, mCelsius, false);
        }
    }
    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized WeatherNotificationHelper getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new WeatherNotificationHelper();
        return instance;
    }
    public static void toggleHourlyForecast(Context context) {
        // Inverts the stored value, treating a missing preference as false, so the first toggle
        // turns hourly mode on; the change shows at the next post.
        PrefsManager.getInstance().writeBoolean(context, "expnot_hourlyforecast", !PrefsManager.getInstance().readBoolean(context, "expnot_hourlyforecast", false));
    }
    /**
     * The value named hour is passed to getWeekdayShort and its label is upper-cased; temperatures
     * are shown as "max/min".
     */
    private static void setDailyForecastViews(Context context, RemoteViews views, int iconPack, int imageId, int timeId, int tempId, int hour, float maxTemp, float minTemp, int weatherCode, boolean celsius) {
        views.setTextViewText(timeId, WeatherFormatter.getWeekdayShort(hour, context).toUpperCase());
        views.setTextViewText(tempId, WeatherFormatter.formatTemperature(maxTemp, celsius, false) + "/" + WeatherFormatter.formatTemperature(minTemp, celsius, false));
        try {
            Drawable d = WeatherBackgrounds.getWeatherIconById(context, iconPack, weatherCode, false);
            if (d != null) {
                // The cast assumes a BitmapDrawable; any other drawable throws ClassCastException,
                // which the catch absorbs, leaving the image slot unchanged. The ARGB_4444 copy
                // uses two bytes per pixel instead of four.
                Bitmap b = ((BitmapDrawable) d).getBitmap();
                b = b.copy(Bitmap.Config.ARGB_4444, true);
                views.setImageViewBitmap(imageId, b);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private static void setHourlyForecastViews(Context context, RemoteViews views, int iconPack, int imageId, int timeID, int tempID, int timePeriod, int sunRiseHour, int sunSetHour, String temperature, int weatherCode, boolean isTwentyFourHourMode, boolean celsius) {
        // A slot counts as night when its hour lies outside the rounded sunrise-to-sunset range,
        // which selects the night icon.
        boolean isNight = WeatherUtils.isHourOutsideRange(timePeriod, sunRiseHour, sunSetHour);
        views.setTextViewText(timeID, WeatherUtils3.formatHourLabel(timePeriod, isTwentyFourHourMode));
        views.setTextViewText(tempID, WeatherFormatter.formatTemperatureString(temperature, celsius));
        try {
            Drawable d = WeatherBackgrounds.getWeatherIconById(context, iconPack, weatherCode, isNight);
            if (d != null) {
                Bitmap b = ((BitmapDrawable) d).getBitmap();
                b = b.copy(Bitmap.Config.ARGB_4444, true);
                views.setImageViewBitmap(imageId, b);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SimpleDateFormat")
    private static void setCompactViews(int iconPack, RemoteViews contentView, Context context, ForecastData forecastData, WeatherDataSnapshot currentCondition, WeatherData2 currentLocationData, boolean celsius, boolean isNight) {
        // A null condition or a conditionId of 0 returns early, so these views keep their layout
        // defaults.
        if (currentCondition == null) return;
        try {
            if (currentCondition.conditionId == 0) return;
            Drawable d = WeatherBackgrounds.getWeatherIconById(context, iconPack, currentCondition.conditionId, isNight);
            if (d != null) {
                Bitmap b = ((BitmapDrawable) d).getBitmap();
                b = b.copy(Bitmap.Config.ARGB_4444, true);
                contentView.setImageViewBitmap(R.id.notification_weather_icon, b);
            }
            contentView.setTextViewText(R.id.notification_temperature, getTemperatureText(context, currentCondition, celsius));
            contentView.setTextViewText(R.id.notification_hi_temperature, WeatherFormatter.formatTemperature(forecastData.getFirstHour().maxTemp, celsius, false));
            contentView.setTextViewText(R.id.notification_lo_temperature, WeatherFormatter.formatTemperature(forecastData.getFirstHour().minTemp, celsius, false));
            contentView.setTextViewText(R.id.notification_location, currentLocationData.locationName);
            try {
                contentView.setTextViewText(R.id.notification_condition, WeatherUtils.getWeatherCondition(context, currentCondition.conditionId, isNight));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            // Follows the device's 24-hour setting: "HH:mm" shows 14:05, while "h:mm a" shows 2:05
            // PM.
            String timeStyle = ApplicationUtilities.use24HourTime(context) ? "HH:mm" : "h:mm a";
            DateFormat sdf = new SimpleDateFormat(timeStyle);
            // Shows the forecast's own time as the last update, not the time of posting.
            String lastUpdateStr = sdf.format(forecastData.getTime().getTime());
            contentView.setTextViewText(R.id.notification_last_update, lastUpdateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
