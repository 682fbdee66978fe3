/*
 * Base for sunrise and sunset calculators. Subclasses supply the two time methods, and
 * computeZenith turns an observer's elevation into the zenith angle of the horizon, using the
 * refraction, solar radius and Earth radius set in the constructor.
 */
package app.core;

import java.util.Calendar;

public abstract class SunTimesCalculator2 implements Cloneable {

    // refraction at the horizon, in degrees
    private double refraction;

    // apparent radius of the sun, in degrees
    private double solarRadius;

    // radius of Earth in km
    private double earthRadius;

    public SunTimesCalculator2() {
        refraction = 0.5666666666666667;
        solarRadius = 0.26666666666666666;
        earthRadius = 6356.9;
    }

    /**
     * Gets the sunrise for the given date and location.
     *
     * @param calendar   the date.
     * @param geoLocation the location.
     * @return the sunrise.
     */
    public abstract double sunrise(Calendar calendar, GeoLocation geoLocation);

    /**
     * Gets the sunset for the given date and location.
     *
     * @param calendar   the date.
     * @param geoLocation the location.
     * @return the sunset.
     */
    public abstract double sunset(Calendar calendar, GeoLocation geoLocation);

    /**
     * Computes the zenith in degrees for the given elevation in meters.
     */
    final double computeZenith(double elevation) {
        double horizonDegress = refraction + solarRadius;
        // Adds the dip of the horizon seen from height h, acos(R/(R+h)) with h converted from
        // meters to km, to 90 degrees plus refraction and solar radius: 0 m gives about 90.833,
        // 1000 m about 91.85.
        return Math.toDegrees(Math.acos(earthRadius / (earthRadius + (elevation / 1000)))) + horizonDegress + 90d;
    }

    @Override
    public final Object clone() {
        try {
            // Makes a shallow field copy; the catch cannot run because the class implements
            // Cloneable.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            System.out.print(
                    "Required by the compiler. Should never be reached since we implement clone()");
            return null;
        }
    }
}
