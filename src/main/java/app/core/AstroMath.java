/*
 * Converts ecliptic coordinates in radians to an equatorial declination using a fixed obliquity
 * constant.
 */
package app.core;

import java.util.TimeZone;

public final class AstroMath {

    public static final int DEFAULT_MODE;

    static {
        DEFAULT_MODE = 0;
        TimeZone tz = TimeZone.getTimeZone("UTC");
    }

    // 0.40909994067971484 rad is the obliquity of the ecliptic
    public static double computeAltitude(double angle, double latitude) {
        // Computes asin(sin λ·sin ε·cos β + cos ε·sin β) with angle as λ and latitude as β; e.g. λ
        // = π/2 and β = 0 give asin(sin ε) = ε.
        return Math.asin(Math.sin(angle) * (Math.sin(0.40909994067971484) * Math.cos(latitude)) + (Math.cos(0.40909994067971484) * Math.sin(latitude)));
    }
}
