/*
 * Pairs a latitude and longitude that never change after construction with a time zone. Only clone
 * writes the zone field afterwards, giving the copy its own zone object.
 */
package app.core;

import java.util.TimeZone;

/**
 * A place for AstroCalendar and SunTimesCalculator: latitude and longitude in degrees (north and
 * east positive) and the time zone whose date the calendar holds.
 */
public final class GeoLocation implements Cloneable {
    private final double latitude;
    private final double longitude;
    private TimeZone timeZone;

    /** The point at latitude 0 and longitude 0, in GMT. */
    public GeoLocation() {
        this(0.0, 0.0, TimeZone.getTimeZone("GMT"));
    }

    public GeoLocation(double latitude, double longitude, TimeZone timeZone) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.timeZone = timeZone;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    /**
     * The elevation in metres that SunTimesCalculator2.computeZenith adds the horizon's dip for:
     * the place is taken at sea level.
     */
    public double getZenithType() {
        // Always 0, whatever the coordinates.
        return 0.0;
    }

    /** The copy has its own TimeZone. */
    @Override
    public Object clone() {
        try {
            GeoLocation copy = (GeoLocation) super.clone();
            // TimeZone is mutable, so a shared zone would let a change made through one copy show
            // in the other.
            copy.timeZone = (TimeZone) timeZone.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            // Object.clone throws this only for classes that are not Cloneable, and this class is,
            // so this null is never returned.
            return null;
        }
    }
}
