/*
 * Cards take the page's options and root view, and the constructor derives the day-0 hourly list
 * and the current hour's index through WeatherFormatter. Subclasses then call setupLayout to show
 * their layout, and use getCalendar, toMillis and getDayName to match hours against the location's
 * clock. Every lookup falls back instead of throwing: a failure leaves the defaults, index 0 or
 * the device clock.
 */
package app.core;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Base of the current-conditions cards. A card binds its inflated layout, found from the page's
 * root view, to the options of the page. The hourly entries and the index of the current hour
 * among them are worked out once, for the cards that list hours.
 */
public class BaseCard {
    final ImageOptions options;
    final View rootView;
    /** The location's hourly forecast; empty when there is none. */
    final ArrayList<ForecastHour> forecastHours;
    /** Index of the current hour in forecastHours. */
    final int startIndex;

    BaseCard(ImageOptions options, View rootView) {
        this.options = options;
        this.rootView = rootView;
        ArrayList<ForecastHour> hours = new ArrayList<>();
        int index = 0;
        // Any failure here is printed, and the card keeps whatever hours and index were set before
        // the failure.
        try {
            if (options.forecastData != null && options.forecastData.getDay0() != null) {
                hours = options.forecastData.getDay0().getItems();
                // The index is looked up only when there are hours; with none it stays 0.
                if (!hours.isEmpty()) {
                    index = WeatherFormatter.findForecastIndex(options.activity, options.forecastData, options.locationIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.forecastHours = hours;
        this.startIndex = index;
    }

    /**
     * Shows the card's main layout on the theme's card background.
     */
    final void setupLayout(int layoutId) {
        // A missing root, a missing layout or a missing transformer each skips its step instead of
        // failing.
        if (rootView == null) {
            return;
        }
        View layout = rootView.findViewById(layoutId);
        if (layout != null) {
            if (options.transformer != null) {
                layout.setBackgroundColor(options.transformer.cardBackgroundColor);
            }
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The current time at the location: the device clock for location 0 on the device location,
     * the location's own UTC offset otherwise.
     */
    final Calendar getCalendar(int locationIndex) {
        // Location 0 with useDeviceTime reads the device clock directly; every other case looks up
        // the location's stored timezone.
        if (locationIndex == 0 && options.useDeviceTime) {
            return Calendar.getInstance();
        }
        try {
            LocationRepository locations = LocationRepository.getInstance(options.activity);
            WeatherData2 location = locations.getLocation(locationIndex);
            if (location != null) {
                return locationCalendar(location.timezone);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the location is missing or the lookup throws, and the device clock is used
        // instead.
        return Calendar.getInstance();
    }

    /** Now at a location with the given UTC offset ("+02:00"), its wall-clock time in the device zone. */
    public static Calendar locationCalendar(String timezone) {
        return WeatherUtils.toTimeZoneCalendar(WeatherUtils.getGmtOffsetString(timezone), Calendar.getInstance().getTime());
    }

    /**
     * Milliseconds of a forecast time. Forecast times and getCalendar's result both carry the
     * location's wall-clock time in the device zone, so their milliseconds compare directly.
     */
    static long toMillis(Calendar calendar) {
        return calendar.getTimeInMillis();
    }

    /** Short weekday name of a "yyMMdd" date, e.g. "Mon"; "" when it does not parse. */
    static String getDayName(String date) {
        try {
            // Example: "240115" parses as 15 January 2024 and formats as "Mon" in an English
            // locale. The date is parsed with Locale.US, while the weekday name follows the device
            // locale. Parsing is lenient, so an out-of-range month or day rolls over instead of
            // giving "".
            return new SimpleDateFormat("EEE", Locale.getDefault())
                    .format(new SimpleDateFormat("yyMMdd", Locale.US).parse(date));
        } catch (Exception e) {
            return "";
        }
    }
}
