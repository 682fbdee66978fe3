package app.core;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Sunrise, sunset and twilight times of a day at a place, by the NOAA sunrise equation (accurate
 * to a minute or two). The day is taken from the date fields of the given Date in the device
 * time zone.
 */
public final class SunriseCalc {

    /**
     * The sun's zenith angle in degrees at each event.
     */
    public enum SunEvent {
        SUNRISE(90.833),
        SUNSET(90.833),
        CIVIL_TWILIGHT(96.0);

        private final double zenith;

        SunEvent(double zenith) {
            this.zenith = zenith;
        }

        public double getValue() {
            return zenith;
        }
    }

    private final int year;
    private final int month;
    private final int dayOfMonth;
    private final int dayOfYear;
    private final double latitude;
    private final double longitude;

    private SunriseCalc(Date day, double latitude, double longitude) {
        Calendar c = Calendar.getInstance();
        c.setTime(day);
        this.year = c.get(Calendar.YEAR);
        this.month = c.get(Calendar.MONTH);
        this.dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        this.dayOfYear = c.get(Calendar.DAY_OF_YEAR);
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public static SunriseCalc create(Date day, double latitude, double longitude) {
        return new SunriseCalc(day, latitude, longitude);
    }

    /**
     * The moment the sun rises through the given zenith, or null when it does not that day
     * (polar day or night).
     */
    public Date getSunrise(double zenith) {
        return compute(zenith, true);
    }

    public Date getSunset(double zenith) {
        return compute(zenith, false);
    }

    private Date compute(double zenith, boolean rising) {
        double lngHour = longitude / 15.0;
        double t = dayOfYear + ((rising ? 6.0 : 18.0) - lngHour) / 24.0;
        double m = 0.9856 * t - 3.289;
        double l = normalize(m + 1.916 * sin(m) + 0.020 * sin(2 * m) + 282.634, 360.0);
        double ra = normalize(Math.toDegrees(Math.atan(0.91764 * Math.tan(Math.toRadians(l)))), 360.0);
        ra = (ra + (Math.floor(l / 90.0) * 90.0 - Math.floor(ra / 90.0) * 90.0)) / 15.0;
        double sinDec = 0.39782 * sin(l);
        double cosDec = Math.cos(Math.asin(sinDec));
        double cosH = (Math.cos(Math.toRadians(zenith)) - sinDec * sin(latitude)) / (cosDec * Math.cos(Math.toRadians(latitude)));
        if (cosH > 1.0 || cosH < -1.0) {
            return null;
        }
        double h = Math.toDegrees(Math.acos(cosH));
        if (rising) {
            h = 360.0 - h;
        }
        double localMean = h / 15.0 + ra - 0.06571 * t - 6.622;
        double ut = normalize(localMean - lngHour, 24.0);
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(year, month, dayOfMonth, 0, 0, 0);
        utc.add(Calendar.SECOND, (int) Math.round(ut * 3600.0));
        return utc.getTime();
    }

    /**
     * Today's sunrise (or sunset) at the place, moved so that its fields read in the device time
     * zone show the wall time of the place, whose UTC offset is utcOffset (e.g. "+01:00"). With no
     * sunrise or sunset that day (polar day or night) both give today's midnight, which callers
     * take as "no sun times".
     */
    public static Calendar getSunTimeCalendar(double latitude, double longitude, String utcOffset, boolean sunrise) {
        Calendar result = Calendar.getInstance();
        Date event = create(result.getTime(), latitude, longitude)
                .getSunrise(SunEvent.SUNRISE.getValue());
        if (!sunrise) {
            event = create(result.getTime(), latitude, longitude).getSunset(SunEvent.SUNSET.getValue());
        }
        if (event == null) {
            result.set(Calendar.HOUR_OF_DAY, 0);
            result.set(Calendar.MINUTE, 0);
            result.set(Calendar.SECOND, 0);
            result.set(Calendar.MILLISECOND, 0);
            return result;
        }
        result.setTime(event);
        long millis = result.getTimeInMillis();
        int device = TimeZone.getDefault().getOffset(millis);
        int place = TimeZone.getTimeZone("GMT" + (utcOffset == null ? "" : utcOffset.trim())).getOffset(millis);
        result.add(Calendar.MILLISECOND, place - device);
        return result;
    }

    private static double sin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    private static double normalize(double value, double max) {
        double v = value % max;
        return v < 0 ? v + max : v;
    }
}
