/*
 * Computes sunrise and sunset as hours of the day. sunrise and sunset read the date from a
 * Calendar and pass it, with the location and zenith, to computeSunTime, which steps through day
 * of year, solar anomaly, true longitude, right ascension, declination and hour angle, then wraps
 * the result into 0 up to 24. getSunTimeCalendar instead asks AstroCalendar for the event and
 * returns a Calendar.
 */
package app.core;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class SunTimesCalculator extends SunTimesCalculator2 {
    /**
     * Takes degrees and converts them to radians as degrees × 2π / 360.
     */
    private static double cosDegrees(double degrees) {
        return Math.cos((degrees * 2.0d * 3.141592653589793d) / 360.0d);
    }

    static double computeSunTime(int year, int month, int day, double longitude, double latitude, double zenith, boolean rising) {
        // Day of year without tables: in January n2 is 0, so the result is just day; for month 3,
        // day 1, n1 = 91 and n2 = 1, giving 60 when the year is not a multiple of 4 and 61 when it
        // is.
        int n1 = month * 275 / 9;
        int n2 = (month + 9) / 12;
        int dayOfYear = n1 - ((year - year / 4 * 4 + 2) / 3 + 1) * n2 + day - 30;
        double longitudeHour = longitude / 15.0d;
        // Takes the event's rough time as 6 h for rising or 18 h for setting, shifted by the
        // longitude hour.
        double meanAnomaly = ((((rising ? 6.0d : 18.0d) - longitudeHour) / 24.0d) + dayOfYear) * 0.9856d - 3.289d;
        double correctedAnomaly = (sinDegrees(meanAnomaly) * 1.916d) + meanAnomaly;
        double trueLongitude = (sinDegrees(meanAnomaly * 2.0d) * 0.02d) + correctedAnomaly + 282.634d;
        if (trueLongitude >= 360.0d) {
            trueLongitude -= 360.0d;
        }
        if (trueLongitude < 0.0d) {
            trueLongitude += 360.0d;
        }
        double rightAscension = Math.atan(Math.tan((2.0d * trueLongitude * 3.141592653589793d) / 360.0d) * 0.91764d) * 57.29577951308232d;
        // Moves the right ascension into the same 90-degree quadrant as the true longitude, then
        // converts degrees to hours.
        double rightAscensionHours = ((Math.floor(trueLongitude / 90.0d) * 90.0d) - (Math.floor(rightAscension / 90.0d) * 90.0d) + rightAscension) / 15.0d;
        double sinDeclination = sinDegrees(trueLongitude) * 0.39782d;
        double cosDeclination = cosDegrees(Math.asin(sinDeclination) * 360.0d / 6.283185307179586d);
        double cosHourAngle = (cosDegrees(zenith) - (sinDeclination * sinDegrees(latitude))) / (cosDeclination * cosDegrees(latitude));
        double hourAngle;
        // If the sun never reaches the zenith that day, cosHourAngle lies outside -1 to 1, acos
        // gives NaN, and the loop below returns NaN.
        if (rising) {
            hourAngle = 360.0d - (Math.acos(cosHourAngle) * 360.0d / 6.283185307179586d);
        } else {
            hourAngle = Math.acos(cosHourAngle) * 360.0d / 6.283185307179586d;
        }
        double localTime = hourAngle / 15.0d + rightAscensionHours - ((((rising ? 6.0d : 18.0d) - longitudeHour) / 24.0d) + dayOfYear) * 0.06571d - 6.622d - longitudeHour;
        // Wraps the time into 0 up to 24 hours; for example, -3.5 becomes 20.5.
        while (true) {
            if (localTime < 0.0d) {
                localTime += 24.0d;
            } else if (localTime >= 24.0d) {
                localTime -= 24.0d;
            } else {
                return localTime;
            }
        }
    }

    /**
     * Today's sunrise (or sunset) at the place, by AstroCalendar in the place's time zone (UTC
     * offset utcOffset, e.g. "+01:00"), moved so that its fields read in the device time zone show
     * the wall time of the place. With no sunrise or sunset that day (polar day or night) it is
     * today's midnight, which callers take as "no sun times".
     */
    public static Calendar getSunTimeCalendar(double latitude, double longitude, String utcOffset, boolean sunrise) {
        // A null offset gives GMT itself; "+01:00" becomes the zone "GMT+01:00".
        TimeZone place = TimeZone.getTimeZone("GMT" + (utcOffset == null ? "" : utcOffset.trim()));
        AstroCalendar astroCalendar = new AstroCalendar(new GeoLocation(latitude, longitude, place));
        Date event = sunrise ? astroCalendar.sunrise() : astroCalendar.sunset();
        Calendar result = Calendar.getInstance();
        if (event == null) {
            result.set(Calendar.HOUR_OF_DAY, 0);
            result.set(Calendar.MINUTE, 0);
            result.set(Calendar.SECOND, 0);
            result.set(Calendar.MILLISECOND, 0);
            return result;
        }
        result.setTime(event);
        long millis = result.getTimeInMillis();
        // Both offsets are taken at the event's instant; a place at +3,600,000 ms and a device at
        // 0 move the fields forward one hour.
        result.add(Calendar.MILLISECOND, place.getOffset(millis) - TimeZone.getDefault().getOffset(millis));
        return result;
    }

    private static double sinDegrees(double degrees) {
        return Math.sin((degrees * 2.0d * 3.141592653589793d) / 360.0d);
    }

    @Override // app.core.SunTimesCalculator2
    public final double sunrise(Calendar calendar, GeoLocation geoLocation) {
        double zenith = computeZenith(geoLocation.getZenithType());
        // Calendar field 1 is YEAR, 2 is the zero-based MONTH (hence the +1) and 5 is
        // DAY_OF_MONTH.
        return computeSunTime(calendar.get(1), calendar.get(2) + 1, calendar.get(5), geoLocation.getLongitude(), geoLocation.getLatitude(), zenith, true);
    }

    @Override // app.core.SunTimesCalculator2
    public final double sunset(Calendar calendar, GeoLocation geoLocation) {
        double zenith = computeZenith(geoLocation.getZenithType());
        return computeSunTime(calendar.get(1), calendar.get(2) + 1, calendar.get(5), geoLocation.getLongitude(), geoLocation.getLatitude(), zenith, false);
    }
}
