/*
 * create builds the calendar once. getRise and getSet both go through at(), which differs between
 * them only in the rising flag; neither changes the calendar.
 */
package app.core;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Civil dawn and dusk of a day at a place (the sun 6 degrees below the horizon, zenith 96), by
 * SunTimesCalculator's equation, as AstroCalendar gives sunrise and sunset. The day is the date of
 * the given Date in the device time zone; the times are instants.
 */
final class Twilight {
    private static final double CIVIL_ZENITH = 96.0;

    private final AstroCalendar astroCalendar;
    private final GeoLocation location;

    private Twilight(Date day, double latitude, double longitude) {
        location = new GeoLocation(latitude, longitude, TimeZone.getDefault());
        astroCalendar = new AstroCalendar(location);
        astroCalendar.getCalendar().setTime(day);
    }

    static Twilight create(Date day, double latitude, double longitude) {
        return new Twilight(day, latitude, longitude);
    }

    /** Civil dawn, or null when the sun does not reach the zenith that day. */
    Date getRise() {
        return at(true);
    }

    /** Civil dusk, or null when the sun does not reach the zenith that day. */
    Date getSet() {
        return at(false);
    }

    private Date at(boolean rising) {
        Calendar day = astroCalendar.getCalendar();
        // Calendar.MONTH counts from 0, hence the + 1 for the 1-based month that computeSunTime
        // takes. computeSunTime also takes longitude before latitude.
        return astroCalendar.dateFromHours(SunTimesCalculator.computeSunTime(day.get(Calendar.YEAR),
                day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH), location.getLongitude(),
                location.getLatitude(), CIVIL_ZENITH, rising));
    }
}
