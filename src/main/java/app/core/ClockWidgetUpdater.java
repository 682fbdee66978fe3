/*
 * Builds the clock widget's RemoteViews from preferences, ThemeSettings and location 0 of
 * LocationRepository, then hands it to AppWidgetManager. updateWidget picks a layout from the
 * theme's layoutStyle and fills a fresh RemoteViews step by step: time formats and zone, formatted
 * time and date text, background and date views, then location and weather only when location 0
 * exists. Colours come from the theme unless useDefaultTextColors is off, in which case per-field
 * preferences win. The static backgroundBitmap carries the last decoded skin image between calls
 * so it can be recycled before the next load.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.receivers.WidgetBroadcastReceiver;
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public final class ClockWidgetUpdater {

    /**
     * Last bitmap decoded from the skin folder for themes with id 100 or more. It is static, so
     * every update and every widget share it, and the next bitmap load recycles it first.
     */
    private static Bitmap backgroundBitmap;

    /**
     * Hides the weekday and date views when displayDateInfo is off. Otherwise it colours them and
     * sets one pattern on both the 12-hour and 24-hour format setters, so the device's 24-hour
     * setting does not change the output.
     */
    private static void updateDateInfo(Context context, RemoteViews remoteViews) {
        boolean displayDateInfo = PrefsManager.getInstance().readBoolean(context, "displayDateInfo", true);

        if (!displayDateInfo) {
            remoteViews.setViewVisibility(R.id.txtWeekday, View.GONE);
            remoteViews.setViewVisibility(R.id.txtDate, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.txtWeekday, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.txtDate, View.VISIBLE);

            // The theme date colour is both the default and the fallback passed to readInt, whose
            // argument order is context, default value, key.
            int dateColor = ThemeSettings.getInstance(context).dateColor;
            if (PrefsManager.getInstance().readBoolean(context, "useDefaultTextColors", true)) {
                dateColor = ThemeSettings.getInstance(context).dateColor;
            } else {
                dateColor = PrefsManager.getInstance().readInt(context, dateColor, "dateColor");
            }
            remoteViews.setTextColor(R.id.txtWeekday, dateColor);
            // "EEE" gives an abbreviated weekday such as "Mon" and "EEEE" the full name such as
            // "Monday" in an English locale.
            if (PrefsManager.getInstance().readBoolean(context, "displayShortWeekdayName", false)) {
                remoteViews.setCharSequence(R.id.txtWeekday, "setFormat12Hour", "EEE");
                remoteViews.setCharSequence(R.id.txtWeekday, "setFormat24Hour", "EEE");
            } else {
                remoteViews.setCharSequence(R.id.txtWeekday, "setFormat12Hour", "EEEE");
                remoteViews.setCharSequence(R.id.txtWeekday, "setFormat24Hour", "EEEE");
            }
            // "MMM dd" renders as "Jan 05" and "MMMM dd" as "January 05"; the day always has two
            // digits.
            String pattern = "MMM dd";
            if (PrefsManager.getInstance().readBoolean(context, "displayShortMonthName", false)) {
                pattern = "MMM dd";
            } else {
                pattern = "MMMM dd";
            }
            remoteViews.setTextColor(R.id.txtDate, dateColor);
            remoteViews.setCharSequence(R.id.txtDate, "setFormat12Hour", pattern);
            remoteViews.setCharSequence(R.id.txtDate, "setFormat24Hour", pattern);
        }
    }

    /**
     * Picks a name from location 0. Both displayExtendedLocationName and abbreviateState on gives
     * the abbreviated full name, the first alone gives the full name, and otherwise the short
     * locationName is used. Returns without touching txtLocation when no location 0 exists.
     */
    private static void updateLocation(Context context, RemoteViews remoteViews) {
        String location;

        boolean hasLocationSettings = LocationRepository.getInstance(context).getLocation(0) != null;

        if (!hasLocationSettings) {
            return;
        }

        SettingsLogger.getInstance();

        if (PrefsManager.getInstance().readBoolean(context, "displayExtendedLocationName", false)) {
            // display full location name
            AppLogger.log(context, "Display full location...");
            if (PrefsManager.getInstance().readBoolean(context, "abbreviateState", false)) {
                // abbreviate the state name
                location = LocationRepository.getInstance(context).getLocation(0).abbreviatedFullLocationName;
                // An empty abbreviation falls back to the unabbreviated full name.
                if (location.equals("")) {
                    location = LocationRepository.getInstance(context).getLocation(0).fullLocationName;
                }
            } else {
                // display the state as is
                location = LocationRepository.getInstance(context).getLocation(0).fullLocationName;
            }
        } else {
            // display short location name
            location = LocationRepository.getInstance(context).getLocation(0).locationName;
        }

        boolean displayLocationInfo = PrefsManager.getInstance().readBoolean(context, "displayLocationInfo", true);

        if (displayLocationInfo) {
            remoteViews.setViewVisibility(R.id.txtLocation, View.VISIBLE);

            // White is only the fallback for a missing locationColor preference; with default
            // colours on, the theme's textColor is used instead.
            int defaultLocationTextColor = Color.WHITE;

            int locationColor;

            if (PrefsManager.getInstance().readBoolean(context, "useDefaultTextColors", true)) {
                locationColor = ThemeSettings.getInstance(context).textColor;
            } else {
                locationColor = PrefsManager.getInstance().readInt(context, defaultLocationTextColor, "locationColor");
            }

            remoteViews.setTextColor(R.id.txtLocation, locationColor);
            remoteViews.setTextViewText(R.id.txtLocation, location);
        } else {
            remoteViews.setViewVisibility(R.id.txtLocation, View.GONE);
        }
    }

    /**
     * Sets format patterns and a time zone on the hour, minute and AM/PM views, which then format
     * the time themselves.
     */
    private static void updateTime(Context context, RemoteViews remoteViews) {
        AppLogger.log(context, "[wdg] updating text...");
        SettingsLogger.getInstance();
        // Location time applies only when the device location is not in use, displayLocationTime
        // is on and a location 0 exists; otherwise the device zone is used.
        boolean useLocalTime = !DeviceLocationManager.getInstance(context).useDeviceLocation && PrefsManager.getInstance().readBoolean(context, "displayLocationTime", false)
                && LocationRepository.getInstance(context).getLocation(0) != null;

        boolean use24HourTime = PrefsManager.getInstance().readBoolean(context, "display24HourTime", false);
        boolean zeroPadHour = PrefsManager.getInstance().readBoolean(context, "zeroPadHour", true);

        // Both colours start at 0, a fully transparent ARGB value, and stay 0 if reading the theme
        // throws. The theme value then serves as the fallback for the custom preference read
        // below.
        int color = 0;
        int color_am_pm = 0;

        try {
            color = ThemeSettings.getInstance(context).timeColor;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!PrefsManager.getInstance().readBoolean(context, "useDefaultTextColors", true)) {
            color = PrefsManager.getInstance().readInt(context, color, "timeColor");
        }

        // Unlike the time colour, any exception here resets the AM/PM colour to 0, including one
        // from the preference read.
        try {
            color_am_pm = ThemeSettings.getInstance(context).amPmColor;

            if (PrefsManager.getInstance().readBoolean(context, "useDefaultTextColors", true)) {
                color_am_pm = ThemeSettings.getInstance(context).amPmColor;
            } else {
                color_am_pm = PrefsManager.getInstance().readInt(context, color_am_pm, "amPmColor");
            }
        } catch (Exception e) {
            e.printStackTrace();
            color_am_pm = 0;
        }

        remoteViews.setTextColor(R.id.txtHours, color);
        remoteViews.setTextColor(R.id.txtMinutes, color);
        remoteViews.setTextColor(R.id.txtSeparator, color);
        remoteViews.setTextColor(R.id.txtAmPm, color_am_pm);

        // The same pattern goes to both setters, so the device's 24-hour setting cannot change it.
        // "HH" shows 9 a.m. as "09" and 9 p.m. as "21", while "h" shows 9 p.m. as "9". The AM/PM
        // view is hidden in 24-hour mode and otherwise shown with pattern "a".
        if (use24HourTime) {
            // 24 hour time
            remoteViews.setCharSequence(R.id.txtHours, "setFormat12Hour", zeroPadHour ? "HH" : "H");
            remoteViews.setCharSequence(R.id.txtHours, "setFormat24Hour", zeroPadHour ? "HH" : "H");
            remoteViews.setViewVisibility(R.id.txtAmPm, View.GONE);
        } else {
            remoteViews.setCharSequence(R.id.txtHours, "setFormat12Hour", zeroPadHour ? "hh" : "h");
            remoteViews.setCharSequence(R.id.txtHours, "setFormat24Hour", zeroPadHour ? "hh" : "h");
            remoteViews.setViewVisibility(R.id.txtAmPm, View.VISIBLE);
            remoteViews.setCharSequence(R.id.txtAmPm, "setFormat12Hour", "a");
            remoteViews.setCharSequence(R.id.txtAmPm, "setFormat24Hour", "a");
        }
        remoteViews.setCharSequence(R.id.txtMinutes, "setFormat12Hour", "mm");
        remoteViews.setCharSequence(R.id.txtMinutes, "setFormat24Hour", "mm");

        String tz = "";

        if (useLocalTime) {
            LocationRepository locations = LocationRepository.getInstance(context);
            SettingsLogger.getInstance();
            // WeatherRepository.toTimeZone turns the location's stored timezone value into a
            // TimeZone, and only its ID string is passed on.
            tz = WeatherRepository.toTimeZone(locations.getLocation(0).timezone).getID();

        } else {
            tz = TimeZone.getDefault().getID();
        }

        // Only the hours, minutes and AM/PM get this zone. The weekday and date views follow the
        // device zone.
        remoteViews.setString(R.id.txtHours, "setTimeZone", tz);
        remoteViews.setString(R.id.txtMinutes, "setTimeZone", tz);
        remoteViews.setString(R.id.txtAmPm, "setTimeZone", tz);
    }

    /**
     * Does nothing without a forecast. Everything else runs inside one try, so an exception stops
     * the remaining steps, leaves the earlier ones applied and is only printed.
     */
    private static void updateWeather(Context context, WeatherDataSnapshot cw, ForecastData weatherForecast, RemoteViews remoteViews) {
        if (weatherForecast == null) {
            return;
        }

        try {
            SettingsLogger.getInstance();
            boolean isNight = DeviceLocationManager.isNight(0, context);

            // Temperature, condition, high and low colours go through getTextColor; the separator
            // between high and low is always white.
            remoteViews.setTextColor(R.id.txtDegrees, getTextColor(context, "temperatureColor"));
            remoteViews.setTextColor(R.id.txtWeatherCondition, getTextColor(context, "weatherConditionColor"));
            remoteViews.setTextColor(R.id.txtHi, getTextColor(context, "hiColor"));

            remoteViews.setTextColor(R.id.txtHiLoSep, Color.WHITE);

            remoteViews.setTextColor(R.id.txtLo, getTextColor(context, "loColor"));

            // The texts are blanked first, so if a later step throws, these views show empty text
            // rather than the layout's own.
            remoteViews.setTextViewText(R.id.txtDegrees, "");
            remoteViews.setTextViewText(R.id.txtWeatherCondition, "");
            remoteViews.setTextViewText(R.id.txtHi, "");
            remoteViews.setTextViewText(R.id.txtLo, "");

            remoteViews.setTextViewText(R.id.txtWeatherCondition, WeatherUtils.getWeatherCondition(context, cw.conditionId, isNight));

            boolean useCelsius = ApplicationUtilities.isCelsius(context);
            int temp = WeatherFormatter.convertTemperature(cw.temperature, useCelsius);
            // The high and low from the first forecast hour are widened to include the current
            // reading. With temp 25, max 23 and min 15, the widget shows 25° high and 15° low.
            int maxTemp = WeatherFormatter.convertTemperature(weatherForecast.getFirstHour().maxTemp, useCelsius);
            if (temp > maxTemp) {
                maxTemp = temp;
            }
            int minTemp = WeatherFormatter.convertTemperature(weatherForecast.getFirstHour().minTemp, useCelsius);

            if (temp < minTemp) {
                minTemp = temp;
            }

            remoteViews.setTextViewText(R.id.txtHi, "" + WeatherFormatter.formatIntegerValue(maxTemp) + "°");
            remoteViews.setTextViewText(R.id.txtLo, "" + WeatherFormatter.formatIntegerValue(minTemp) + "°");
            remoteViews.setTextViewText(R.id.txtDegrees, "" + WeatherFormatter.formatIntegerValue(temp) + "°");

            // Small icon themes get a drawable resource id, and large ones get the bitmap of a
            // BitmapDrawable. A drawable of any other type throws ClassCastException, which the
            // surrounding catch swallows. Both branches pass the icon theme number minus one, so
            // theme 1 becomes index 0.
            int conditionId = cw.conditionId;
            // Respect large icon theme setting
            if (!WeatherIcons.usesLargeIconTheme(context)) {
                // Small icon themes use drawable resources
                int iconId = WeatherBackgrounds.getIconResId(WeatherIcons.getIconTheme(context) - 1, conditionId, isNight);
                remoteViews.setImageViewResource(R.id.imgCurrentWeather, iconId);
            } else {
                // Large icon themes use bitmaps
                remoteViews.setImageViewBitmap(R.id.imgCurrentWeather,
                        ((BitmapDrawable) WeatherBackgrounds.Companion.getWeatherIcon(context, WeatherIcons.getIconTheme(context) - 1, conditionId, isNight)).getBitmap());
            }

            // Only reached when every earlier step succeeded, so the refresh image is hidden only
            // after a successful fill.
            remoteViews.setViewVisibility(R.id.imgRefresh, View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Themes with id below 100 name a drawable "<backgroundImage>_back" inside the theme's
     * package, looked up through that package's Resources. Ids of 100 and above load
     * "<backgroundImage>_back.png" from the skin folder as a bitmap. Portrait and landscape views
     * receive the same image.
     */
    private static void updateBackground(Context context, RemoteViews remoteViews) {
        AppLogger.log(context, "[wdg] themeID = " + ThemeSettings.getInstance(context).themeId);

        try {
            if (ThemeSettings.getInstance(context).themeId < 100) {

                ThemeSettings theme = ThemeSettings.getInstance(context);
                String themePrefix = "";
                String pkg = theme.packageName;
                themePrefix = theme.backgroundImage;

                String backgroundFileName = themePrefix + "_back";
                String landscapeBackgroundFileName = themePrefix + "_back";
                int bgId = 0;
                int bgIdLandscape = 0;

                try {
                    // getResourcesForApplication throws when the package is not installed, and the
                    // catch then leaves the id at 0.
                    Resources res = context.getPackageManager().getResourcesForApplication(pkg);
                    if (res != null) {
                        bgId = res.getIdentifier(backgroundFileName, "drawable", pkg);
                    }
                } catch (Exception e) {
                    bgId = 0;
                }

                remoteViews.setImageViewResource(R.id.imgBackground, bgId);

                // The landscape lookup repeats the portrait one with the same "_back" name, so
                // both views resolve to the same drawable.
                theme = ThemeSettings.getInstance(context);
                pkg = theme.packageName;
                themePrefix = theme.backgroundImage;

                landscapeBackgroundFileName = themePrefix + "_back";

                try {
                    Resources res = context.getPackageManager().getResourcesForApplication(pkg);
                    if (res != null) {
                        bgIdLandscape = res.getIdentifier(landscapeBackgroundFileName, "drawable", pkg);
                    }
                } catch (Exception e) {
                    bgIdLandscape = 0;
                }

                remoteViews.setImageViewResource(R.id.imgBackgroundLand, bgIdLandscape);
            } else {
                // clean up before loading the bitmap
                Bitmap oldBitmap = backgroundBitmap;
                // Recycling frees the previous decoded bitmap before a new one is decoded; the
                // System.gc call after it only requests a collection.
                if (oldBitmap != null) {
                    oldBitmap.recycle();
                    backgroundBitmap = null;
                }

                System.gc();

                // For example, backgroundImage "neon" loads "neon_back.png" inside the folder from
                // AppLogger.getSkinFolder.
                String fileName = ThemeSettings.getInstance(context).backgroundImage + "_back";
                String fileName2 = fileName + ".png";
                String folder = AppLogger.getSkinFolder(context);

                Bitmap bmp = null;
                try {
                    // decodeFile returns null when the file is missing or cannot be decoded; null
                    // is then stored and sent to both image views.
                    bmp = BitmapFactory.decodeFile(folder + File.separator + fileName2);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                backgroundBitmap = bmp;

                remoteViews.setImageViewBitmap(R.id.imgBackground, bmp);

                remoteViews.setImageViewBitmap(R.id.imgBackgroundLand, backgroundBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Colour rule for the weather texts: the theme's textColor while useDefaultTextColors is on,
     * otherwise the named preference with white as its fallback.
     */
    private static int getTextColor(Context context, String colorName) {
        int color;
        if (PrefsManager.getInstance().readBoolean(context, "useDefaultTextColors", true)) {
            color = ThemeSettings.getInstance(context).textColor;
        } else {
            color = PrefsManager.getInstance().readInt(context, Color.WHITE, colorName);
        }

        return color;
    }

    /**
     * Each tap target gets its own broadcast action. The forecast icon and the current-weather
     * icon share WEATHER_FORECAST, and the whole mainLayout gets BACKGROUND_CLICKED only when
     * useDefaultMinutesAction is off.
     */
    private static void setClickListeners(Context context, RemoteViews remoteViews) {
        setClickIntent(context, remoteViews, R.id.txtHours, "HOURS_CLICKED");
        setClickIntent(context, remoteViews, R.id.txtMinutes, "MINUTES_CLICKED");
        setClickIntent(context, remoteViews, R.id.weekdayLayout, "WEEKDAY_CLICKED");
        setClickIntent(context, remoteViews, R.id.dateLayout, "MONTH_CLICKED");
        setClickIntent(context, remoteViews, R.id.txtLocation, "LOCATION_CLICKED");

        boolean defaultMinutesAction = PrefsManager.getInstance().readBoolean(context, "useDefaultMinutesAction", true);
        if (!defaultMinutesAction) {
            setClickIntent(context, remoteViews, R.id.mainLayout, "BACKGROUND_CLICKED");
        }

        setClickIntent(context, remoteViews, R.id.txtDegrees, "TEMPERATURE_CLICKED");
        setClickIntent(context, remoteViews, R.id.weatherForecastIcon, "WEATHER_FORECAST");
        setClickIntent(context, remoteViews, R.id.imgCurrentWeather, "WEATHER_FORECAST");
    }

    /**
     * Every PendingIntent uses request code 0 and the same receiver, so only the action keeps them
     * apart. Controls with the same action share one PendingIntent, and FLAG_UPDATE_CURRENT makes
     * a later call replace its extras instead of creating a new one.
     */
    private static void setClickIntent(Context context, RemoteViews rv, int controlId, String intentName) {
        Intent broadCastIntent = new Intent(context, WidgetBroadcastReceiver.class);
        broadCastIntent.setAction(intentName);

        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE exists from API 23, so older versions get only FLAG_UPDATE_CURRENT.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            pendingIntent = PendingIntent.getBroadcast(
                    context,
                    0,
                    broadCastIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
        } else {
            pendingIntent = PendingIntent.getBroadcast(
                    context,
                    0,
                    broadCastIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );
        }

        rv.setOnClickPendingIntent(controlId, pendingIntent);
    }

    /**
     * Writes hours, minutes, AM/PM, weekday and date as plain text, formatted once from a
     * Calendar, so unlike updateTime the values are fixed at update time. For location time, cal
     * is first passed with the location's timezone to WeatherUtils3.applyGmtOffset.
     */
    @SuppressLint("SimpleDateFormat")
    private static void updateTimeTexts(Context context, RemoteViews remoteViews) {
        AppLogger.log(context, "[wdg] updating text (t.o.)...");
        Calendar cal = Calendar.getInstance();

        SettingsLogger.getInstance();
        boolean useLocalTime = !DeviceLocationManager.getInstance(context).useDeviceLocation && PrefsManager.getInstance().readBoolean(context, "displayLocationTime", false)
                && LocationRepository.getInstance(context).getLocation(0) != null;

        if (useLocalTime) {
            SettingsLogger.getInstance();
            WeatherUtils3.applyGmtOffset(cal, LocationRepository.getInstance(context).getLocation(0).timezone);
        }

        boolean use24HourTime = PrefsManager.getInstance().readBoolean(context, "display24HourTime", false);
        boolean zeroPadHour = PrefsManager.getInstance().readBoolean(context, "zeroPadHour", true);

        String hourPattern = "HH";
        if (use24HourTime) {
            hourPattern = zeroPadHour ? "HH" : "H";
        } else {
            hourPattern = zeroPadHour ? "hh" : "h";
        }
        remoteViews.setTextViewText(R.id.txtHours, (new SimpleDateFormat(hourPattern)).format(cal.getTime()));
        remoteViews.setTextViewText(R.id.txtMinutes, (new SimpleDateFormat("mm")).format(cal.getTime()));

        // The AM/PM text is written even in 24-hour mode; updateTime has already hidden the view
        // in that case.
        remoteViews.setTextViewText(R.id.txtAmPm, (new SimpleDateFormat("a")).format(cal.getTime()));

        String pattern = "EEEE";
        if (PrefsManager.getInstance().readBoolean(context, "displayShortWeekdayName", false)) {
            pattern = "EEE";
        } else {
            pattern = "EEEE";
        }
        remoteViews.setTextViewText(R.id.txtWeekday, (new SimpleDateFormat(pattern)).format(cal.getTime()));

        pattern = "MMMM dd";
        if (PrefsManager.getInstance().readBoolean(context, "displayShortMonthName", false)) {
            pattern = "MMM dd";
        } else {
            pattern = "MMMM dd";
        }
        remoteViews.setTextViewText(R.id.txtDate, (new SimpleDateFormat(pattern)).format(cal.getTime()));
    }

    /**
     * Synchronized on this instance, so calls on one updater run one at a time.
     */
    public final synchronized void updateWidget(Context context, AppWidgetManager appWidgetManager,
                                                                           int appWidgetId, int containerWidth) {
        try {
            int layoutId = -1;
            // layoutStyle 2 to 11 each pick a specific layout; 1 and any other value, e.g. 0 or
            // 12, fall back to clock_flip_01.
            switch (ThemeSettings.getInstance(context).layoutStyle) {
                case 2:
                    layoutId = R.layout.clock_flip_dark_01;
                    break;
                case 3:
                    layoutId = R.layout.clock_flap_01;
                    break;
                case 4:
                    layoutId = R.layout.clock_ginger_01;
                    break;
                case 5:
                    layoutId = R.layout.clock_rect_01;
                    break;
                case 6:
                    layoutId = R.layout.clock_rect_02;
                    break;
                case 7:
                    layoutId = R.layout.clock_galaxy_s2;
                    break;
                case 8:
                    layoutId = R.layout.clock_flip_retro_01;
                    break;
                case 9:
                    layoutId = R.layout.clock_black_x1;
                    break;
                case 10:
                    layoutId = R.layout.clock_trans_01;
                    break;
                case 11:
                    layoutId = R.layout.clock_flap_dark_01;
                    break;
                case 1:
                default:
                    layoutId = R.layout.clock_flip_01;
                    break;
            }

            // A fresh RemoteViews is built on each call, so nothing from the previous update
            // carries over except the static background bitmap.
            RemoteViews layoutView = new RemoteViews(context.getPackageName(), layoutId);

            WeatherData2 location = LocationRepository.getInstance(context).getLocation(0);

            // updateTime runs before updateTimeTexts, so the format setters and the fixed text are
            // both queued on the same views, in that order.
            updateTime(context, layoutView);
            updateTimeTexts(context, layoutView);
            updateBackground(context, layoutView);
            updateDateInfo(context, layoutView);

            if (location != null) {
                updateLocation(context, layoutView);
            }

            // Weather also needs the location's weatherData, which is passed as the forecast along
            // with the current snapshot for location 0.
            if (location != null && location.weatherData != null) {
                updateWeather(context, WeatherFormatter.getCurrentWeather(0, context), location.weatherData,
                        layoutView);
            }

            setClickListeners(context, layoutView);

            AppLogger.log(context, "---- calling updateAppWidget...");
            // Reached only if no exception escaped the steps above; otherwise this call is skipped
            // and the widget keeps what it showed before.
            appWidgetManager.updateAppWidget(appWidgetId, layoutView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
